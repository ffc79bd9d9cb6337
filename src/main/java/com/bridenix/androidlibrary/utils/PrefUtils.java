/*
 * Static read and write helpers for boolean, String, int and long values in the private preference
 * file "config". Every call looks the file up again from the given Context, and every setter
 * writes with commit, which blocks until the value is stored.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
	public static boolean getBoolean(Context context, String key, boolean defalt) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Boolean b = sp.getBoolean(key, defalt);
		return b;
	}

	/**
	 * value is a boxed Boolean; passing null makes the unboxing into putBoolean throw
	 * NullPointerException.
	 */
	public static void setBoolean(Context context, String key, Boolean value) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defalt) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String s = sp.getString(key, defalt);
		return s;
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	public static int  getInt(Context context, String key, int defalt) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		int l = sp.getInt(key, defalt);
		return l;
	}

	public static void setInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	
	
	/**
	 * Reading a key that was stored with another type, such as one written by setInt, throws
	 * ClassCastException rather than returning defalt.
	 */
	public static long  getLong(Context context, String key, long defalt) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		long  l = sp.getLong(key, defalt);
		return l;
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}


}
