/*
 * Gives each tab page one lifecycle. onAttach caches the host activity and the shared network,
 * preference and image helpers, and onCreateView inflates the subclass layout. onViewCreated then
 * runs initView, initData and initListener in that order before registering for EventBus. Clicks
 * from any view that uses the fragment as its listener reach onViewClick, and openActivity starts
 * screens from the cached activity.
 */
package com.bridenix.smartapp.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.utils.eventbus.BindEventBus;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tab pages: inflates getLayoutId(), then runs initView, initData and initListener,
 * and registers for EventBus when the class is marked @BindEventBus.
 */
public abstract class ZSLBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, so it is null before the fragment is attached; openActivity builds its
     * Intent from it.
     */
    protected Activity context;
    protected ZSLNetWorkService apiClient;
    protected ZSLConnectSP userPreferences;
    protected ZSLLoadImageUtils imageLoader;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void onViewClick(View v) {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = getActivity();
        apiClient = ZSLNetWorkService.getInstance();
        userPreferences = ZSLConnectSP.getInstance();
        imageLoader = ZSLLoadImageUtils.getImgInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the views it finds exist when initData fills them and
        // initListener wires them.
        initView(view, savedInstanceState);
        initData();
        initListener();
        // Only classes marked @BindEventBus register. The isRegistered check prevents a second
        // register call, which EventBus rejects.
        if (getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs for every subclass, marked or not, so registration ends with the view.
        EventBus.getDefault().unregister(this);
    }

    protected void openActivity(Class<?> cls) {
        openActivity(null, cls);
    }

    protected void openActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
