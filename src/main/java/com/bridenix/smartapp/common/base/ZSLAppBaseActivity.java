/*
 * Gives every screen built on it the same onCreate order. It fetches the shared singletons, runs
 * initWindow and builds a vertical root with the hidden top bar above the content. Next come
 * initViews, initData and initListeners, and only after those the EventBus registration and the
 * quit receiver. onDestroy undoes the registrations that were made. The top bar appears once a
 * subclass calls initTopLayout, whose left tap runs onTopLeftClick and then finishes the screen.
 */
package com.bridenix.smartapp.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.bridenix.androidlibrary.utils.ZSLLoadImageUtils;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.utils.eventbus.BindEventBus;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: puts the top bar above getLayoutId(), then runs initViews, initData
 * and initListeners. It registers for EventBus when the class is marked @BindEventBus, and closes
 * on the "quit" broadcast unless it was opened as the login screen after a log-out.
 */
public abstract class ZSLAppBaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate for inner classes and helpers that need the activity.
     */
    protected Activity context;
    protected ZSLNetWorkService apiClient;
    protected ZSLConnectSP userPreferences;
    protected ZSLLoadImageUtils imageLoader;
    private TopLayoutWidget topLayout;
    private BroadcastReceiver quitReceiver;

    /** A layout resource id, or a View. */
    protected abstract Object getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected void initListeners() {
    }

    protected void initWindow() {
    }

    protected void onViewClick(View v) {
    }

    protected void onTopRightClick(View v) {
    }

    public void onTopLeftClick() {
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view that uses this activity as its listener arrive in onViewClick.
        onViewClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        apiClient = ZSLNetWorkService.getInstance();
        // The shared client is given this activity and its simple class name here and again in
        // every onResume, since another screen may have set it in between.
        apiClient.setParams(this, getClass().getSimpleName());
        userPreferences = ZSLConnectSP.getInstance();
        imageLoader = ZSLLoadImageUtils.getImgInstance();
        // Runs before any content is set, so window features and flags can still be requested
        // here.
        initWindow();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topLayout = new TopLayoutWidget(this);
        topLayout.setVisibility(View.GONE);
        root.addView(topLayout);
        Object layout = getLayoutId();
        // getLayoutId may give a View, used as is, or a layout id; anything else fails the Integer
        // cast.
        View content = layout instanceof View ? (View) layout : View.inflate(this, (Integer) layout, null);
        // Height 0 with weight 1 gives the content all the height left below the bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Called after setContentView, so findViewById in the subclass finds the content views.
        initViews(savedInstanceState);
        initData();
        initListeners();
        // Only classes marked @BindEventBus are registered; onDestroy checks isRegistered, so
        // unmarked classes are skipped there too.
        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().register(this);
        }
        // A screen opened with extra loginActivity set to true gets no receiver and stays open
        // when the "quit" broadcast is sent; every other screen finishes on it.
        if (!getIntent().getBooleanExtra("loginActivity", false)) {
            quitReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    finish();
                }
            };
            registerReceiver(quitReceiver, new IntentFilter("quit"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        apiClient.setParams(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // quitReceiver is null exactly when nothing was registered, so unregisterReceiver runs
        // only after a matching register.
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    protected void initTopLayout(int type, String title) {
        initTopLayout(type, title, 0, null);
    }

    protected void initTopLayout(int type, String title, int[] leftImages) {
        // Only the first image is used; an empty array leaves the layout's image.
        initTopLayout(type, title, leftImages.length > 0 ? leftImages[0] : 0, null);
    }

    protected void initTopLayout(int type, String title, int leftImage, String rightText) {
        topLayout.setup(type, title, leftImage, rightText);
        topLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopLeftClick();
                // The left tap always finishes the screen after onTopLeftClick, which cannot stop
                // it.
                finish();
            }
        });
        topLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopRightClick(v);
            }
        });
    }

    protected void setTopTitle(String title) {
        topLayout.setTitle(title);
    }

    protected void setStatusBarColor(int colorRes) {
        // Window.setStatusBarColor exists from API 21; on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    protected void openActivity(Class<?> cls) {
        openActivity(null, cls);
    }

    protected void openActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
