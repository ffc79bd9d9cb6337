/*
 * Cheap JSON-shape check based on a string's first and last characters.
 */
package com.bridenix.androidlibrary.utils;

import android.text.TextUtils;

public class JsonUtils {
    /**
     * @param result
     *            非Null判断
     * @return true 就是一个Json串、false 不是一个Json串
     */
    public static boolean isJsonStr(String result) {
        boolean flag = false;
        if (!TextUtils.isEmpty(result)){
            // Only the ends are checked, not the content: "{x" is false, while "[1,2]" and
            // "{oops}" are both true; null and empty give false.
            flag = (result.startsWith("{") && result.endsWith("}")) || (result.startsWith("[") && result.endsWith("]"));
        }
        return flag;
    }
}
