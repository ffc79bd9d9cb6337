/*
 * Builds every request from apiBaseUrl plus an endpoint name and tags it with the tag from
 * setParams. It runs the request through OkGo with one of two callbacks, chosen by whether a
 * loading dialog is wanted. The public wrappers only fix the verb, the dialog flag and whether the
 * saved login token goes in a token header. Every reply passes through answer, which turns an
 * empty body into a failure and, for a status-3 body, broadcasts before still calling success;
 * transport errors map to a ZSLOperationCode through codeOf.
 */
package com.bridenix.smartapp.networkservice;

import android.app.Activity;
import android.content.Intent;

import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.networkservice.networkCallback.ZSLDialogCallback;
import com.bridenix.smartapp.networkservice.networkCallback.ZSLJsonCallback;
import com.bridenix.smartapp.networkservice.util.ZSLNetworkUtils;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.json.JSONException;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * The app's requests to its server: GET with query parameters, POST with a JSON body, uploads as
 * multipart. Screen loads and user actions show the loading dialog of the activity given to
 * setParams; an answer with status 3 (token invalid) is also broadcast, once per token, as
 * ACTION_TOKEN_INVALID.
 */
public class ZSLNetWorkService {
    /** Server root: images and pages are baseUrl + their relative path. */
    public static String baseUrl;
    /** Root of the endpoints and of the centre pages. */
    public static String apiBaseUrl;
    /**
     * One instance serves the whole app. activity and tag hold whatever the last setParams call
     * set, so every later request uses that screen.
     */
    private static ZSLNetWorkService instance;
    private Activity activity;
    private Object tag;
    /** The token whose status 3 was last broadcast: one kick-off per invalid token. */
    private String reportedToken;

    public static ZSLNetWorkService getInstance() {
        if (instance == null) {
            instance = new ZSLNetWorkService();
        }
        return instance;
    }

    /**
     * One trailing slash is dropped before /api is appended, so a root with or without it yields
     * the same endpoints. A null url throws.
     */
    public static void setServer(String url) {
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        apiBaseUrl = baseUrl + "/api";
    }

    /** The activity that shows the dialogs and sends the broadcasts; tag marks its requests. */
    public void setParams(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * Each request ends in one of these calls, and a status-3 answer still arrives through
     * success.
     */
    public interface NetworkServiceListener<T> {
        void success(Response<T> response, T t);

        void falied(Response<T> response, ZSLOperationCode code);
    }

    /**
     * The named wrappers below differ only in verb and two flags, showDialog then token. For
     * example, postMemberToken is a POST with the dialog and the token header, and getCategory is
     * a quiet GET.
     */
    public <T> void login(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        post(name, params, clazz, true, false, l);
    }

    public <T> void getFrame(String name, Class<T> clazz, NetworkServiceListener<T> l) {
        get(name, null, clazz, false, false, l);
    }

    /**
     * The only GET that sends the token header.
     */
    public <T> void getFrameWithToken(String name, Class<T> clazz, NetworkServiceListener<T> l) {
        get(name, null, clazz, false, true, l);
    }

    public <T> void getVersion(String name, Class<T> clazz, boolean showDialog, NetworkServiceListener<T> l) {
        get(name, null, clazz, showDialog, false, l);
    }

    public <T> void getCategory(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        get(name, params, clazz, false, false, l);
    }

    public <T> void getProductItems(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        get(name, params, clazz, true, false, l);
    }

    public <T> void postMember(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        post(name, params, clazz, true, false, l);
    }

    public <T> void postMemberToken(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        post(name, params, clazz, true, true, l);
    }

    public <T> void postMemberNoDialog(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        post(name, params, clazz, false, false, l);
    }

    public <T> void postProduct(String name, Map<String, ?> params, Class<T> clazz, boolean showDialog, NetworkServiceListener<T> l) {
        post(name, params, clazz, showDialog, false, l);
    }

    public <T> void postPush(String name, Map<String, ?> params, Class<T> clazz, NetworkServiceListener<T> l) {
        post(name, params, clazz, true, false, l);
    }

    /**
     * Always multipart, always with the dialog and never with the token header, since it skips
     * send. params and files must both be non-null.
     */
    public <T> void uploadMember(String name, Map<String, String> params, Map<String, File> files, Class<T> clazz, NetworkServiceListener<T> l) {
        Request<T, ?> request = OkGo.<T>post(apiBaseUrl + "/" + name).tag(tag).isMultipart(true);
        for (Map.Entry<String, String> p : params.entrySet()) {
            request.params(p.getKey(), p.getValue());
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            request.params(f.getKey(), f.getValue());
        }
        request.execute(callback(clazz, true, l));
    }

    private <T> void get(String name, Map<String, ?> params, Class<T> clazz, boolean showDialog, boolean token, NetworkServiceListener<T> l) {
        Request<T, ?> request = OkGo.<T>get(apiBaseUrl + "/" + name).tag(tag);
        // Null values are dropped and the rest go through String.valueOf, so {page=2, key=null}
        // sends only page=2.
        if (params != null) {
            for (Map.Entry<String, ?> p : params.entrySet()) {
                if (p.getValue() != null) {
                    request.params(p.getKey(), String.valueOf(p.getValue()));
                }
            }
        }
        send(request, clazz, showDialog, token, l);
    }

    private <T> void post(String name, Map<String, ?> params, Class<T> clazz, boolean showDialog, boolean token, NetworkServiceListener<T> l) {
        // The whole map becomes the JSON body; send decides the token header and the callback
        // passes on the dialog choice.
        Request<T, ?> request = OkGo.<T>post(apiBaseUrl + "/" + name).tag(tag).upJson(ZSLNetworkUtils.toJson(params));
        send(request, clazz, showDialog, token, l);
    }

    private <T> void send(Request<T, ?> request, Class<T> clazz, boolean showDialog, boolean token, NetworkServiceListener<T> l) {
        // The header is added only when it was asked for, an activity is set and a saved login
        // holds a token.
        if (token && activity != null && token() != null) {
            request.headers("token", token());
        }
        request.execute(callback(clazz, showDialog, l));
    }

    private <T> Callback<T> callback(Class<T> clazz, boolean showDialog, final NetworkServiceListener<T> l) {
        // The dialog callback needs an activity. Without one, the request falls back to the quiet
        // JSON callback even when a dialog was asked for.
        if (showDialog && activity != null) {
            return new ZSLDialogCallback<T>(activity, clazz) {
                @Override
                public void onSuccess(Response<T> response) {
                    super.onSuccess(response);
                    answer(response, l);
                }

                @Override
                public void onError(Response<T> response) {
                    super.onError(response);
                    l.falied(response, codeOf(response.getException()));
                }
            };
        }
        // This onSuccess skips super and hands the reply straight to answer.
        return new ZSLJsonCallback<T>(activity, clazz) {
            @Override
            public void onSuccess(Response<T> response) {
                answer(response, l);
            }

            @Override
            public void onError(Response<T> response) {
                super.onError(response);
                l.falied(response, codeOf(response.getException()));
            }
        };
    }

    private <T> void answer(Response<T> response, NetworkServiceListener<T> l) {
        T body = response.body();
        // A null parsed body is reported as RESPONSE_CHANGE, the same code codeOf gives for a JSON
        // parse error.
        if (body == null) {
            l.falied(response, ZSLOperationCode.RESPONSE_CHANGE);
            return;
        }
        // Broadcasts once per token: two status-3 replies for the same saved token send one
        // intent, because the first stores that token in reportedToken. With no saved token the
        // check passes every time.
        if (body instanceof BaseResponse && ((BaseResponse) body).getStatus() == ZSLContants.RETURN_STATUS_TOKEN_INVALID && activity != null
                && (token() == null || !token().equals(reportedToken))) {
            reportedToken = token();
            activity.sendBroadcast(new Intent(ZSLContants.ACTION_TOKEN_INVALID).putExtra("msg", ((BaseResponse) body).getMsg()));
        }
        // Reached for every non-null body, status 3 included, so listeners see that status too.
        l.success(response, body);
    }

    private String token() {
        // Read from saved preferences on each call, so a new login takes effect on the next
        // request.
        LoginResponse user = ZSLConnectSP.getInstance().getUser(activity);
        return user != null && user.getData() != null ? user.getData().getToken() : null;
    }

    /**
     * A null throwable, or any other kind, falls through to NETWORKERROR.
     */
    static ZSLOperationCode codeOf(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return ZSLOperationCode.REQUEST_TIMEOUT;
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return ZSLOperationCode.CONNECT_ERROR;
        } else if (e instanceof JSONException || e instanceof JsonParseException) {
            return ZSLOperationCode.RESPONSE_CHANGE;
        } else if (e instanceof HttpException) {
            return ZSLOperationCode.REQUESTERROR;
        }
        return ZSLOperationCode.NETWORKERROR;
    }
}
