/*
 * Hosts the main screen: three fragments in a pager that is kept in step with a radio group, so
 * choosing a radio button or changing the page updates the other. At startup it registers a
 * receiver for the token-invalid broadcast, which is unregistered in onDestroy, and checks the
 * server for a newer app version, showing an update dialog that can be mandatory or ignorable. A
 * new intent with "refreshFlag" returns to the first page and posts a bind-operation event.
 * Pressing back once shows a toast, and a second press within three seconds closes the activity.
 */
package com.bridenix.smartapp.main.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.bridenix.androidlibrary.ui.adapter.CommonPagerAdapter;
import com.bridenix.androidlibrary.ui.widget.NoScrollViewPager;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;
import com.bridenix.smartapp.main.fragment.EquipmentFragment;
import com.bridenix.smartapp.main.fragment.ManagerFragment;
import com.bridenix.smartapp.main.fragment.MineFragment;
import com.bridenix.smartapp.main.receiver.ZSLReLoginRecerver;
import com.bridenix.smartapp.manager.eventbus.DeviceBindOperationEvent;
import com.bridenix.smartapp.networkservice.model.bean.VersionBean;
import com.bridenix.smartapp.networkservice.model.response.VersionResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;

import java.util.ArrayList;
import java.util.List;

import com.bridenix.androidlibrary.utils.ZSLActivityManager;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import unnamed.EventBusUtil;
import com.bridenix.smartapp.common.utils.NotificationUtil;
import com.bridenix.androidlibrary.utils.ToastUtils;

public class ZSLMainActivity extends ZSLAppBaseActivity {
    private RadioGroup rg_main;
    /**
     * setScanScroll(false) is applied in initViews, and pages are changed from code through the
     * radio group listener and setCurrentPage.
     */
    private NoScrollViewPager vp_main;
    private CommonPagerAdapter vpAdapter;

    /**
     * The order in which initData adds the fragments fixes the page index: 0, 1 and 2 match
     * rb_main_0, rb_main_1 and rb_main_2.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Shared by the radio listener, the page-selected callback and setCurrentPage, so it always
     * holds the page that was last requested or selected.
     */
    private int currentPage = 0;
    /**
     * Starts at 0, so the first back press always satisfies the three-second test and only shows
     * the toast.
     */
    private long lastBackTime;

    private ZSLReLoginRecerver zslReLoginRecerver;

    @Override
    protected void initWindow() {
        super.initWindow();
        setStatusBarColor(R.color.transparent);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        vp_main = (NoScrollViewPager) findViewById(R.id.vp_main);
        vp_main.setScanScroll(false);
    }

    @Override
    protected void initData() {
        fragments.add(new ManagerFragment());
        fragments.add(new EquipmentFragment());
        fragments.add(new MineFragment());
        vpAdapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments);
        vp_main.setAdapter(vpAdapter);
        vp_main.setCurrentItem(currentPage);
        // The first radio button is checked so that the radio group agrees with page 0, which was
        // just set on the pager.
        rg_main.check(R.id.rb_main_0);

        new NotificationUtil(this).ifNotificationunEnabledOpen();

        ZSLActivityManager.getInstance().pushOneActivity(this);
        zslReLoginRecerver = new ZSLReLoginRecerver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ZSLContants.ACTION_TOKEN_INVALID);
        // Registered here and unregistered in onDestroy, so each broadcast of ACTION_TOKEN_INVALID
        // reaches ZSLReLoginRecerver for as long as this activity is alive.
        registerReceiver(zslReLoginRecerver, intentFilter);

        checkVersion();

    }

    @Override
    protected void initListeners() {
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that is not one of the three tab buttons leaves currentPage as it
                // was and simply sets the same page again; false turns off the smooth-scroll
                // animation.
                if (checkedId == R.id.rb_main_0) {
                    currentPage = 0;
                } else if (checkedId == R.id.rb_main_1) {
                    currentPage = 1;
                } else if (checkedId == R.id.rb_main_2) {
                    currentPage = 2;
                }
                vp_main.setCurrentItem(currentPage, false);
            }
        });
        // This is the reverse direction of the radio listener. Calling check on a different button
        // runs onCheckedChanged once with the same index, and setting the pager to its current
        // item does not select a page again, so the two listeners stop after one round.
        vpAdapter.setOnPageSelectedListener(vp_main, new CommonPagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    rg_main.check(R.id.rb_main_0);
                } else if (position == 1) {
                    rg_main.check(R.id.rb_main_1);
                } else if (position == 2) {
                    rg_main.check(R.id.rb_main_2);
                }
                vp_main.setCurrentItem(position, false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hanled = false;

        // Keys other than back go to the default handling. For back, pressing at 10000 ms with
        // lastBackTime 0 shows the toast and stores 10000; a press at 12000 is 2000 ms later,
        // which is not over 3000, so the activity finishes; a press at 14000 instead would show
        // the toast again.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            hanled = super.onKeyDown(keyCode, event);
        } else if (System.currentTimeMillis() - this.lastBackTime > 3000L) {
            this.lastBackTime = System.currentTimeMillis();
            ToastUtils.showToast(this.context, "再按一次退出");
            hanled = true;
        } else {
            this.finish();
            hanled = true;
        }

        return hanled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only created in initData, so the null check avoids unregistering when no
        // receiver was ever registered.
        if (zslReLoginRecerver != null) {
            this.unregisterReceiver(zslReLoginRecerver);
        }
    }

    /**
     * 解绑和取消授权
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Both extras default to false, so an intent without "refreshFlag" changes nothing;
        // cancelAuth only chooses which of the two operations is posted.
        boolean refreshFlag = newIntent.getBooleanExtra("refreshFlag", false);
        boolean cancelAuth = newIntent.getBooleanExtra("cancelAuth", false);
        if (refreshFlag) {
            ZSLMainActivity.this.setCurrentPage(0);
            if (cancelAuth) {
                // The event carries no device (null) and only names the operation, for whichever
                // subscribers handle DeviceBindOperationEvent.
                EventBusUtil.post(new DeviceBindOperationEvent(null, DeviceBindOperationEvent.BindOperation.DEVICE_CANCEL_AUTH));
            } else {
                EventBusUtil.post(new DeviceBindOperationEvent(null, DeviceBindOperationEvent.BindOperation.DEVICE_UNBIND_BY_HOST_ACCOUNT));
            }
        }
    }

    /**
     * Public entry point for moving the pager without animation; it writes the same currentPage
     * field that the tab listeners use.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        vp_main.setCurrentItem(this.currentPage, false);
    }


    private void checkVersion() {
        apiClient.getVersion("version", VersionResponse.class, false, new ZSLNetWorkService.NetworkServiceListener<VersionResponse>() {
            @Override
            public void success(Response<VersionResponse> response, VersionResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    final VersionBean versionBean = result.getData();
                    if (versionBean != null) {
                        String versionName = versionBean.getAndroidVersion();
                        String curVersion = String.valueOf(ZSLTools.getVersionName(context));
                        // A dialog is considered only when the installed version is older than the
                        // server's. A mandatory update (AndroidIsMust == 1) is always shown.
                        // Otherwise, if the stored ignored version equals the server version and
                        // the ignore flag is set, nothing is shown: stored "2.1" with ignore set
                        // and server "2.1" skips the dialog, while server "2.2" no longer matches
                        // and shows it.
                        if (ZSLTools.isVersionOlder(curVersion, versionName)) {
                            if (versionBean.getAndroidIsMust() == 1) {
                                showUpdateDialog(versionBean);
                            } else {
                                if (versionBean.getAndroidVersion().equals(userPreferences.getVersionName(context))) {
                                    if (!userPreferences.getVersionIgnore(context)) {
                                        showUpdateDialog(versionBean);
                                    }
                                } else {
                                    showUpdateDialog(versionBean);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void falied(Response<VersionResponse> response, ZSLOperationCode operationCode) {

            }
        });
    }

    private void showUpdateDialog(final VersionBean versionBean) {
        final ZSLCenterDialog updateDialog = new ZSLCenterDialog(R.layout.dialog_update_version, context);
        // Back presses and outside touches cannot dismiss the dialog, so the user has to use one
        // of its buttons.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
        TextView tv_version_name = (TextView) updateDialog.findViewById(R.id.tv_version_name);
        TextView tv_update_content = (TextView) updateDialog.findViewById(R.id.tv_update_content);
        tv_update_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout ll_ignore = (LinearLayout) updateDialog.findViewById(R.id.ll_ignore);
        String versionStr = tv_version_name.getText().toString();
        // The layout's own label text is kept and extended: it becomes label + "V" + the server
        // version, and the update notes are added after a newline below the layout's own content
        // text.
        tv_version_name.setText(versionStr + "V" + versionBean.getAndroidVersion());
        String updateContent = tv_update_content.getText().toString();
        tv_update_content.setText(updateContent + "\n" + versionBean.getAndroidUpdateContent());
        // The ignore option is shown only when AndroidIsMust is exactly 0; any other value hides
        // it.
        if (versionBean.getAndroidIsMust() == 0) {
            ll_ignore.setVisibility(View.VISIBLE);
        } else {
            ll_ignore.setVisibility(View.GONE);
        }
        updateDialog.findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // Cancelling dismisses the dialog and also closes this main activity.
                finish();
            }
        });
        ll_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // These two preferences are what checkVersion compares against on a later run, so
                // the ignored version is skipped until the server reports a different one.
                userPreferences.setVersionIgnore(context, true);
                userPreferences.setVersionName(context, versionBean.getAndroidVersion());
            }
        });
        updateDialog.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a download string that starts with "http", in any letter case, is opened.
                // Before the browser intent starts, the ignore state is cleared; any other value
                // makes the button do nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(versionBean.getAndroidDownload()) && versionBean.getAndroidDownload().toLowerCase().startsWith("http")) {
                    userPreferences.setVersionIgnore(context, false);
                    userPreferences.setVersionName(context, "");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(versionBean.getAndroidDownload());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

}
