/*
 * Runs the login exchange and its bookkeeping: autologin replays the name and password stored in
 * ZSLConnectSP through login, which reports the result to a LoginListener. On success the user is
 * saved and push alias and tags are set through initPush. A manual login also stores the
 * credentials, which is what later lets autologin run. On failure, a manual login may open device
 * validation, while an automatic one clears the saved session and returns to the login screen.
 */
package com.bridenix.smartapp.networkservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.model.Response;
import com.bridenix.androidlibrary.utils.ToastUtils;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.common.utils.jiguang.ExampleUtil;
import com.bridenix.smartapp.common.utils.jiguang.ZSLJPushUtil;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.bridenix.smartapp.userinformation.activity.ZSLLoginActivity;
import com.bridenix.smartapp.userinformation.activity.ZSLValidateLogonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 网络模块一些前期和后台操作
 */

public class ZSLNetworkLocalCache {

    /**
     * Singletons looked up once when the class loads and shared by every static method here.
     */
    private static ZSLNetWorkService mNetworkService = ZSLNetWorkService.getInstance();
    private static ZSLConnectSP mSp = ZSLConnectSP.getInstance();

    /**
     * Does nothing, and never calls the listener, when no stored record exists or either the name
     * or the password is empty.
     */
    public static void autologin(final Activity activity, final LoginListener loginListener) {
        UserNameAndPassword userInfo = mSp.getUserPasswordAndName(activity);
        if (userInfo != null) {
            String userName = userInfo.getName();
            String pwd = userInfo.getPassword();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd))
                login(userName, pwd, activity, true, loginListener);
        }
    }

    /**
     * @param isAutoLogin  是否是自动登录 true是
     */
    public static void login(final String userName, final String password, final Activity activity, final boolean isAutoLogin, final LoginListener loginlistener) {
        mNetworkService.setParams(activity, "auto");
        // Request body: the phone and password, a fixed device type, and the value of
        // ZSLTools.getUniquePsuedoID under the key mac.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", userName);
        map.put("password", password);
        map.put("deviceType", "1");
        map.put("mac", ZSLTools.getUniquePsuedoID());
        mNetworkService.login("login", map, LoginResponse.class, new ZSLNetWorkService.NetworkServiceListener<LoginResponse>() {
            @Override
            public void success(Response<LoginResponse> response, LoginResponse loginResponse) {
                // Only an exact match with RETURN_STATUS_SUCCESS counts as success; any other
                // status, including RETURN_STATUS_MAC_INVALID, takes the failure branch. The
                // listener hears of success before the user is saved and push is set up.
                if (loginResponse.getStatus() == ZSLContants.RETURN_STATUS_SUCCESS) {
                    loginlistener.getLoginResponse(loginResponse);

                    //设置上次登录账号
                    mSp.setUser(loginResponse, activity);

                    //初始化极光推送alias、tags
                    initPush(activity, loginResponse);

                    //是否是自动登录
                    if (!isAutoLogin) {
                        // Only a manual login writes the credentials back, and these are what
                        // autologin reads later.
                        UserNameAndPassword nameAndPwd = new UserNameAndPassword();
                        nameAndPwd.setName(userName);
                        nameAndPwd.setPassword(password);
                        mSp.setUserPasswordAndName(nameAndPwd, activity);
                    }
                } else {

                    // All failure handling, navigation included, is skipped when no listener was
                    // passed.
                    if (loginlistener != null) {
                        loginlistener.loginFail(loginResponse.getMsg());

                        //非自动登录情况下
                        if (!isAutoLogin) {
                            //移动设备验证失效跳转 验证界面
                            if (loginResponse.getStatus() == ZSLContants.RETURN_STATUS_MAC_INVALID) {
                                // Only a manual login whose status is RETURN_STATUS_MAC_INVALID
                                // opens the validation screen, with the typed phone and password
                                // as extras; other manual failures only reach the listener.
                                activity.startActivity(new Intent(activity, ZSLValidateLogonActivity.class).putExtra("phone",userName).putExtra("password", password));
                            }
                        }
                        //自动登录情况下 登录失败 移除数据
                        else {
                            // A failed automatic login removes the saved user and blanks the
                            // stored password while keeping the name, so a later autologin finds
                            // an empty password and does nothing; the user is then sent to the
                            // login screen.
                            ZSLConnectSP mSp = ZSLConnectSP.getInstance();
                            mSp.removeUser(activity);
                            UserNameAndPassword userNameAndPassword = mSp.getUserPasswordAndName(activity);
                            userNameAndPassword.setPassword("");
                            mSp.setUserPasswordAndName(userNameAndPassword, activity);
                            activity.startActivity(new Intent(activity, ZSLLoginActivity.class));
                        }

                    }
                }
            }

            // Runs on a network-level failure rather than a server status; only the listener is
            // told, with the ZSLOperationCode reason, and no stored data changes.
            @Override
            public void falied(Response<LoginResponse> response, ZSLOperationCode code) {
                if (loginlistener != null) {
                    loginlistener.loginFail(code.getReason());
                }
            }
        });
    }

    /**
     * 初始化推送
     */
    public static void initPush(Activity activity, LoginResponse loginResponse) {
        // Skipped when the response or its data is null. The user ID becomes the alias and the
        // phone the single tag, each set in its own onTagAliasAction call.
        if (loginResponse != null) {
            LoginDataBean loginDataBean = loginResponse.getData();
            if (loginDataBean != null) {
                //设置开启日志,发布时请关闭日志
                JPushInterface.setDebugMode(true);
                //初始化极光推送
                JPushInterface.init(activity);
                ZSLJPushUtil jpushUtil = ZSLJPushUtil.getInstance();
                ZSLLogUtil.i("你好", "alias===>" + loginDataBean.getUserId());
                jpushUtil.onTagAliasAction(activity, "alias", null, loginDataBean.getUserId());
                List<String> tags = new ArrayList<>();
                tags.add(loginDataBean.getPhone());
                ZSLLogUtil.i("你好", "tags===>" + tags);
                jpushUtil.onTagAliasAction(activity, "tag", tags, null);
            }
        }
    }


    /**
     * Returns null both for an empty alias, after a toast, and for one that fails
     * isValidTagAndAlias, which shows no message.
     */
    private static String getInPutAlias(Context context, String inputAlias) {
        if (TextUtils.isEmpty(inputAlias)) {
            ToastUtils.showToast(context, "alias不能为空");
            return null;
        }
        // 检查 alias 的有效性
        if (!ExampleUtil.isValidTagAndAlias(inputAlias)) {
            return null;
        } else {
            return inputAlias;
        }
    }

    /**
     * The first invalid tag shows a toast and makes the whole result null. The LinkedHashSet drops
     * duplicates in first-seen order, so valid [a, a, b] gives {a, b}; an empty list gives null,
     * not an empty set.
     */
    private static Set<String> getInPutTags(Context context, List<String> tags) {
        Set<String> sTags = new LinkedHashSet<String>();
        String[] sTagItems = tags.toArray(new String[tags.size()]);

        // 检查 tag 的有效性
        for (String sTagItme : sTagItems) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                ToastUtils.showToast(context, "格式不对");
                return null;
            }
            sTags.add(sTagItme);
        }
        if (sTags.isEmpty()) {
            sTags = null;
        }
        return sTags;
    }

    /**
     * Results of login: getLoginResponse on server success, loginFail with either the server
     * message or the network failure reason.
     */
    public interface LoginListener {

        /**
         * 登录成功
         */
        void getLoginResponse(LoginResponse loginResponse);

        /**
         * 登录失败
         */
        void loginFail(String failReason);
    }
}
