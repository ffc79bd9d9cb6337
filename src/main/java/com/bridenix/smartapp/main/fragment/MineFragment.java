/*
 * Builds the account screen: a profile header filled from the server, a fixed menu of six entries,
 * and a logout button. loadUserInfo fetches the profile and keeps it in authUserInfo, which the
 * header click then passes to the edit screen. It runs at start-up and again on each
 * UserInfoChangedEvent. Menu taps are dispatched by each entry's id to a screen, a web page or a
 * version check against the server. Logout clears push registrations, stored credentials and the
 * session before opening the login screen.
 */
package com.bridenix.smartapp.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.model.Response;
import com.wzp.recyclerview.headerAndFoot.WZPWrapRecyclerView;
import com.bridenix.androidlibrary.ui.widget.RoundedImageView;
import com.bridenix.androidlibrary.utils.UniversalItemDecoration;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.ZSLBaseFragment;
import com.bridenix.smartapp.main.adapter.MineMenuAdapter;
import com.bridenix.smartapp.mine.activity.ZSLAboutUsActivity;
import com.bridenix.smartapp.mine.activity.ZSLAuthorizationManagementActivity;
import com.bridenix.smartapp.mine.activity.ZSLFeedBackActivity;
import com.bridenix.smartapp.mine.activity.ZSLMessageActivity;
import com.bridenix.smartapp.mine.activity.ZSLUpdateUserInfoActivity;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.MineDataBean;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.bean.VersionBean;
import com.bridenix.smartapp.networkservice.model.response.AuthUserInfoResponse;
import com.bridenix.smartapp.networkservice.model.response.VersionResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.common.utils.eventbus.BindEventBus;
import com.bridenix.smartapp.common.utils.jiguang.ZSLJPushUtil;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.androidlibrary.ui.widget.ZSLCenterDialog;
import org.greenrobot.eventbus.Subscribe;
import com.wzp.recyclerview.common.OnItemClickListener;
import com.bridenix.androidlibrary.utils.ToastUtils;
import unnamed.UserInfoChangedEvent;
import unnamed.UserSession;

/**
 * 我的界面
 */
@BindEventBus
public class MineFragment extends ZSLBaseFragment implements OnItemClickListener {
    /**
     * 状态栏
     */
    private View statusView;
    /**
     * 用户信息布局
     */
    private LinearLayout updateUserInfoLayout;
    /**
     * 圆形头像
     */
    private RoundedImageView headImage;
    /**
     * 用户昵称
     */
    private TextView nickNameView;
    /**
     * 菜单
     */
    private WZPWrapRecyclerView menuRecycler;
    /**
     * 菜单适配器
     */
    private MineMenuAdapter menuAdapter;
    /**
     * 菜单集合
     */
    private List<MineDataBean> menuItems;
    /**
     * 退出登录
     */
    private Button exitButton;
    /**
     * 用户信息
     */
    private AuthUserInfoBean authUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        statusView = view.findViewById(R.id.view_status);
        updateUserInfoLayout = view.findViewById(R.id.ll_update_user_info);
        headImage = view.findViewById(R.id.iv_head_img);
        nickNameView = view.findViewById(R.id.tv_nick_name);
        // 用户菜单
        menuRecycler = view.findViewById(R.id.re_mine);
        menuRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Every menu row gets the same 0.5dp bottom divider in the e1e1e1 color.
        menuRecycler.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public UniversalItemDecoration.Decoration getDecoration(int position) {
                UniversalItemDecoration.ColorDecoration decoration = new UniversalItemDecoration.ColorDecoration();
                decoration.bottom = ZSLTools.dpToPx(MineFragment.this.context, 0.5f);
                decoration.colorRes = R.color.e1e1e1;
                return decoration;
            }
        });
        // 退出登录
        exitButton = view.findViewById(R.id.btn_exit);
    }

    @Override
    protected void initData() {
        super.initData();
        // 添加状态栏占位
        statusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZSLTools.getStatusBarHeight(context)));
        // 加载用户信息
        loadUserInfo();
        // 初始化菜单项
        initMenuItems();
        // 设置适配器
        menuAdapter = new MineMenuAdapter(context, menuItems, R.layout.item_mine_menu);
        menuRecycler.setAdapter(menuAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 用户信息点击事件
        updateUserInfoLayout.setOnClickListener(this);
        // 设置菜单点击事件
        menuAdapter.setOnItemClickListener(this);
        // 退出登录
        exitButton.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.btn_exit:
                // 显示退出确认对话框
                showQuitDialog();
                break;
            case R.id.ll_update_user_info:
                // 修改用户信息
                Bundle userInfoData = new Bundle();
                // authUserInfo is null until a profile load succeeds, and it is passed on as it
                // is.
                userInfoData.putParcelable("authUserInfoBean", authUserInfo);
                openActivity(userInfoData, ZSLUpdateUserInfoActivity.class);
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Dispatch goes by the entry's id rather than its position, so the ids 0 to 5 set in
        // initMenuItems decide the target. Any other id does nothing.
        switch (menuItems.get(position).getId()) {
            case 0:
                // 我的消息
                openActivity(ZSLMessageActivity.class);
                break;
            case 1:
                // 授权管理
                openActivity(ZSLAuthorizationManagementActivity.class);
                break;
            case 2:
                // 意见反馈
                openActivity(ZSLFeedBackActivity.class);
                break;
            case 3:
                // 使用帮助
                Bundle helpData = new Bundle();
                helpData.putString("webtitle", "使用帮助");
                // Help and About Us open the same web screen with different titles, pointing at
                // apiBaseUrl plus "/center/tocenterDetails/2" for help and ".../1" for About Us.
                helpData.putString("link", ZSLNetWorkService.apiBaseUrl + "/center/tocenterDetails/2");
                openActivity(helpData, ZSLAboutUsActivity.class);
                break;
            case 4:
                // 检查版本
                checkVersion();
                break;
            case 5:
                // 关于我们
                Bundle aboutCenterData = new Bundle();
                aboutCenterData.putString("webtitle", "关于我们");
                aboutCenterData.putString("link", ZSLNetWorkService.apiBaseUrl + "/center/tocenterDetails/1");
                openActivity(aboutCenterData, ZSLAboutUsActivity.class);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // 更新用户信息
        loadUserInfo();
    }

    private void initMenuItems() {
        menuItems = new ArrayList<>();
        MineDataBean msg = new MineDataBean(0, "我的消息", R.drawable.mine_icon_message);
        menuItems.add(msg);
        MineDataBean authManager = new MineDataBean(1, "授权管理", R.drawable.mine_icon_authorization_management);
        menuItems.add(authManager);
        MineDataBean feedback = new MineDataBean(2, "意见反馈", R.drawable.mine_icon_feedback);
        menuItems.add(feedback);
        MineDataBean useHelp = new MineDataBean(3, "使用帮助", R.drawable.mine_icon_help);
        menuItems.add(useHelp);
        // The version entry's label is "当前版本" followed by the installed version name. Its id, 4,
        // triggers the update check.
        MineDataBean version = new MineDataBean(4, "当前版本" + ZSLTools.getVersionName(context), R.drawable.mine_icon_version);
        menuItems.add(version);
        MineDataBean aboutUs = new MineDataBean(5, "关于我们", R.drawable.mine_icon_about_us);
        menuItems.add(aboutUs);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userPreferences.isLogin(context));
        apiClient.postMemberNoDialog("selectBaseMsg", params, AuthUserInfoResponse.class, new ZSLNetWorkService.NetworkServiceListener<AuthUserInfoResponse>() {
            @Override
            public void success(Response<AuthUserInfoResponse> response, AuthUserInfoResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    authUserInfo = result.getLogin();
                    if (authUserInfo != null) {
                        // 加载头像
                        imageLoader.loadImageToCircleImageView(context, ZSLNetWorkService.baseUrl + authUserInfo.getHeadPhone(), headImage, R.mipmap.default_head);
                        // 昵称
                        if (!TextUtils.isEmpty(authUserInfo.getNickName())) {
                            nickNameView.setText(authUserInfo.getNickName());
                        } else {
                            // Without a nickname, an 11-character phone number is shown with its
                            // middle four characters hidden, so "12345678901" becomes "123 ****
                            // 8901". Any other phone value leaves the nickname text unchanged.
                            String phone = authUserInfo.getPhone();
                            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                                nickNameView.setText(phone.substring(0, 3) + " **** " + phone.substring(7));
                            }
                        }
                    }
                } else {
                    // A non-success status is shown as a toast, and the header keeps its previous
                    // content.
                    ToastUtils.showToast(context, result.getMsg());
                }
            }

            @Override
            public void falied(Response<AuthUserInfoResponse> response, ZSLOperationCode operationCode) {
                ToastUtils.showToast(context, operationCode.getReason());
            }
        });
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        apiClient.getVersion("version", VersionResponse.class, true, new ZSLNetWorkService.NetworkServiceListener<VersionResponse>() {
            @Override
            public void success(Response<VersionResponse> response, VersionResponse result) {
                if (result.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS.intValue()) {
                    VersionBean bean = result.getData();
                    if (bean != null) {
                        String newVersion = bean.getAndroidVersion();
                        // The update dialog appears only when the installed version name counts as
                        // older than the server's androidVersion. Otherwise the user is told the
                        // app is up to date.
                        if (ZSLTools.isVersionOlder(String.valueOf(ZSLTools.getVersionName(context)), newVersion)) {
                            showUpdateDialog(bean);
                        } else {
                            ToastUtils.showToast(context, "当前已是最新版本啦");
                        }
                    }
                }
            }

            @Override
            public void falied(Response<VersionResponse> response, ZSLOperationCode operationCode) {
            }
        });
    }

    /**
     * 升级提示对话框
     *
     * @param data 版本数据
     */
    private void showUpdateDialog(final VersionBean data) {
        // The dialog cannot be dismissed with back or an outside tap. Only the cancel area closes
        // it.
        final ZSLCenterDialog builder = new ZSLCenterDialog(R.layout.dialog_update_version, context);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);

        // The view lookups come after show(), and the version and changelog text are appended to
        // the layout's existing label text.
        builder.show();
        TextView versionNameTv = builder.findViewById(R.id.tv_version_name);
        TextView updateUpdateTv = builder.findViewById(R.id.tv_update_content);
        updateUpdateTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        versionNameTv.setText(versionNameTv.getText().toString() + "V" + data.getAndroidVersion());
        updateUpdateTv.setText(updateUpdateTv.getText().toString() + "\n" + data.getAndroidUpdateContent());
        builder.findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a link starting with "http" in any case, which includes https, is opened.
                // Before opening it, the ignore flag and stored version name are reset. The link
                // goes to an ACTION_VIEW intent, and the dialog itself stays open.
                if (!TextUtils.isEmpty(data.getAndroidDownload()) && data.getAndroidDownload().toLowerCase().startsWith("http")) {
                    userPreferences.setVersionIgnore(context, false);
                    userPreferences.setVersionName(context, "");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri downloadUrl = Uri.parse(data.getAndroidDownload());
                    intent.setData(downloadUrl);
                    startActivity(intent);
                }
            }
        });
    }

    private void showQuitDialog() {
        final ZSLCenterDialog builder = new ZSLCenterDialog(R.layout.quit_dialog, context);
        TextView cancle = builder.findViewById(R.id.cancle);
        TextView sure = builder.findViewById(R.id.report);
        builder.show();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout order matters: the login info is read for the tag phone before
                // removeUser wipes it.
                builder.cancel();
                // 清除所有通知
                JPushInterface.clearAllNotifications(context);
                // 删除推送别名
                JPushInterface.deleteAlias(context, ZSLContants.JPUSH_ALIAS_SET_SEQUENCE);
                // 删除绑定的标签
                LoginDataBean loginDataBean = userPreferences.getUser(context).getData();
                // The tag to remove is built from the stored phone number through ZSLJPushUtil. If
                // no login data is stored, tag removal is skipped.
                if (loginDataBean != null) {
                    List<String> strings = new ArrayList<>();
                    strings.add(loginDataBean.getPhone());
                    JPushInterface.deleteTags(context, ZSLContants.JPUSH_TAGS_SET_SEQUENCE, ZSLJPushUtil.getInstance().getInPutTags(strings));
                }
                // 清除登录缓存
                userPreferences.removeUser(context);
                // 修改保存的是否自动登录为false
                UserNameAndPassword userNameAndPassword = userPreferences.getUserPasswordAndName(context);
                userNameAndPassword.setPassword("");
                userPreferences.setUserPasswordAndName(userNameAndPassword, context);
                userPreferences.setLogined(context, false);
                Bundle data = new Bundle();
                data.putBoolean("loginActivity", true);
                // The login screen receives loginActivity=true.
                openActivity(data, ZSLLoginActivity.class);
                UserSession.getInstance().clear();
                // 发送广播
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("quit");
                        context.sendBroadcast(intent);
                    }
                }, 500);
            }
        });
        // Cancel closes the dialog without changing anything.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }


}
