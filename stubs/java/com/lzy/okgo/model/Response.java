package com.lzy.okgo.model;

/**
 * Stand-in for OkGo 3's response: the converted body, or the exception that ended the call.
 */
public class Response<T> {
    private T body;
    private Throwable exception;
    /**
     * Kept but never returned; OkGo's Response also offers getRawResponse, code and headers.
     */
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.body = body;
        r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(Throwable e, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.exception = e;
        r.rawResponse = raw;
        return r;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
