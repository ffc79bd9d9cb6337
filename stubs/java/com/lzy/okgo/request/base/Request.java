package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for OkGo 3's request builder (GET or POST): query or form params, files (multipart),
 * a JSON body, headers and a tag; execute() runs it on okhttp3's threads.
 */
public class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final String method;
    /**
     * Only handed to okhttp3; OkGo's cancelTag, which cancels calls by tag, is not offered here.
     */
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String json;
    private boolean multipart;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, File file) {
        files.put(key, file);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R upJson(String json) {
        this.json = json;
        return self();
    }

    public R isMultipart(boolean multipart) {
        this.multipart = multipart;
        return self();
    }

    okhttp3.Request build() {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            b.header(h.getKey(), h.getValue());
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                u.addQueryParameter(p.getKey(), p.getValue());
            }
            return b.url(u.build()).get().build();
        }
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        } else if (multipart || !files.isEmpty()) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                m.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> f : files.entrySet()) {
                m.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
            }
            body = m.build();
        } else {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                f.add(p.getKey(), p.getValue());
            }
            body = f.build();
        }
        return b.url(url).post(body).build();
    }

    /**
     * No cache mode or retry count applies here, unlike OkGo's execute, which uses both.
     */
    public void execute(final Callback<T> callback) {
        // Called on the caller's thread, whereas OkGo runs onStart on the main thread.
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Every status outside 200 to 299 fails here before convertResponse runs; OkGo
                    // fails only 404 and 500 or above, and converts the other answers.
                    if (!raw.isSuccessful()) {
                        throw new com.lzy.okgo.exception.HttpException(raw.code());
                    }
                    result = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable e) {
                    result = Response.error(e, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
