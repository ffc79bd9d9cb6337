package com.lzy.okgo.exception;

/**
 * Stand-in for OkGo 3's HttpException: the server answered with a status other than 2xx.
 */
public class HttpException extends RuntimeException {
    public HttpException(int code) {
        super("HTTP " + code);
    }
}
