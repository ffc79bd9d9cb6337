/*
 * Reads and writes single values in a private preference file whose name is passed on every call,
 * as ConnectSP does for its refresh times. With a null context, writes and removals do nothing and
 * reads return a fixed fallback rather than defValue. Booleans and ints are written with apply,
 * which returns at once and persists in the background, while strings and removals use commit,
 * which blocks until the write finishes.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ZSLSharedference {

    public void putBoolean(String fileName, String key, boolean value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putBoolean(key, value).apply();
        }
    }



    public boolean getBoolean(String fileName, String key, boolean defValue, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defValue);
        }
        // A null context gives false, even when defValue is true.
        return false;
    }

    public void putString(String fileName, String key, String value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // commit returns whether the write reached storage, and that result is logged.
            boolean result=sp.edit().putString(key, value).commit();
            Log.i("MainActivity", "result == "+result);
        }
    }

    public String getString(String fileName, String key, String defValue, Context context) {
        String str=null;

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            str=sp.getString(key, defValue);
            }
         // Null when context is null, regardless of defValue.
         return str;
    }

    public void putInt(String fileName, String key, int value, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            sp.edit().putInt(key, value).apply();
        }
    }

    public int getInt(String fileName, String key, int defValue, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }
        // A null context gives 0, not defValue.
        return 0;
    }

    public void remove(String sp, String key, Context context) {
        if (context != null) {
            SharedPreferences spCareers = context.getSharedPreferences(sp,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spCareers.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
