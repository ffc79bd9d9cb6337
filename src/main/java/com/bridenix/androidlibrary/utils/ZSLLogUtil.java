/*
 * Forwards tagged info and JSON messages to Logger, but only while mIsDebug is true.
 */
package com.bridenix.androidlibrary.utils;

import com.orhanobut.logger.Logger;

/**
 * 目前使用的是orhanobut的Logger工具，
 * 如果想使用其它的只需要修改改类中的实现就可以了
 */
public class ZSLLogUtil {
    /**
     * Defaults to false.
     */
    private static boolean mIsDebug;

    public static void i(String tag, String msg) {
        if (mIsDebug) {
            Logger.t(tag).i(msg);
        }
    }

    public static void json(String tag, String msg) {
        if (mIsDebug) {
            Logger.t(tag).json(msg);
        }
    }
}
