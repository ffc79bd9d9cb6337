/*
 * Turns an OkHttp response body into T by parsing the JSON text with ZSLNetworkUtils.fromJson
 * against a Type fixed at construction. convertResponse first inspects the text: a body holding
 * all five listed keys has a key renamed, an empty data field or a status of 5 returns null, and
 * anything else is parsed whole.
 */
package com.bridenix.smartapp.networkservice.networkCallback;

import android.app.Activity;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.bridenix.androidlibrary.utils.ToastUtils;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;
import com.bridenix.smartapp.networkservice.util.ZSLNetworkUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class ZSLJsonCallback<T> extends AbsCallback<T> {
    private Type type;
    private Class<T> clazz;
    private Activity mActivity;

    public ZSLJsonCallback() {
        // Reads T from the subclass's generic superclass, so it needs a subclass naming a concrete
        // type: new ZSLJsonCallback<LoginResponse>() {} yields LoginResponse, while a
        // non-parameterized superclass makes the cast fail.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public ZSLJsonCallback(Type type) {
        this.type = type;
    }

    public ZSLJsonCallback(Class<T> clazz) {
        this.clazz = clazz;
        this.type = clazz;
    }

    /**
     * Only this constructor sets mActivity, which the login-expired toast in convertResponse uses.
     */
    public ZSLJsonCallback(Activity activity, Class<T> clazz) {
        this(clazz);
        mActivity = activity;
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
        super.onCacheSuccess(response);
        ZSLLogUtil.i("你好","json======>jinlalile进来了................");
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        String jsonString = response.body().string();
        ZSLLogUtil.json("接口返回jsonString", jsonString);
        T t = null;
        // The test is on plain substrings of the whole text, and replace renames every occurrence
        // of package, values included, before parsing.
        if (jsonString.contains("package") && jsonString.contains("partnerid") && jsonString.contains("prepayid")
                && jsonString.contains("noncestr") && jsonString.contains("appid")) {
            jsonString = jsonString.replace("package", "packageName");
            t = ZSLNetworkUtils.fromJson(jsonString, type);
            return t;
        }else {
            JSONObject resultObject = new JSONObject(jsonString);
            // When data is present but an empty string, null is returned without parsing;
            // otherwise the full body, not just data, is parsed.
            if (resultObject.has("data")) {
                String data = resultObject.getString("data");
                if (data == null || data.equals("")) {
                    return t;
                }
                t = ZSLNetworkUtils.fromJson(jsonString, type);
                return t;
            } else if (resultObject.has("status")) {
                int status = resultObject.getInt("status");
                // Status 5 shows the login-expired toast and returns null without parsing; only
                // bodies with no data key reach this check.
                if (status == 5) {
                    ZSLLogUtil.i("你好", "==status===" + "星");
                    ToastUtils.showToast(mActivity, "登录已过期,请重新登录");
                    return t;
                }
                t = ZSLNetworkUtils.fromJson(jsonString, type);
                return t;
            } else {
                t = ZSLNetworkUtils.fromJson(jsonString, type);
                return t;
            }

        }

    }
}
