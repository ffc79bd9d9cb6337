/*
 * Wraps Gson to turn JSON text into objects, maps and lists and back again, and reads a text asset
 * into one string. The shared Gson lives in GsonHolder, and every method except fromJsonList
 * reaches it through getGson. fromJsonList instead builds its own instance on each call and maps
 * the array one element at a time, so a bad element stops the loop without losing the elements
 * before it.
 */
package com.bridenix.smartapp.networkservice.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZSLNetworkUtils {
	/**
	 * Holder class: the Gson instance is created on the first getGson call.
	 */
	static class GsonHolder {
		private static Gson gson = new Gson();

		private GsonHolder() {
		}
	}
	/**
	 * Returns the one static instance; Gson instances are thread-safe, so callers on any thread
	 * can share it.
	 */
	private static Gson getGson() {
		return GsonHolder.gson;
	}
	public static <T> T fromJson(String json, Class<T> cls) {
		return getGson().fromJson(json, cls);
	}
	/**
	 * Takes a full Type, such as one from a TypeToken, for generic targets like List<ProductBean>
	 * whose element type a Class cannot describe after erasure.
	 */
	public static <T> T fromJson(String json, Type type) {
		return getGson().fromJson(json, type);
	}
	public static String toJson(Object obj) {
		return getGson().toJson(obj);
	}
	/**
	 * With Object values, Gson reads JSON numbers as Double, so 1 comes back as 1.0.
	 */
	public static HashMap<String, Object> fromJsonMap(String json) {
		// The anonymous TypeToken subclass keeps HashMap<String, Object> past erasure, so Gson
		// knows the target is a map with String keys.
		Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
		HashMap<String, Object> map = getGson().fromJson(json, type);
		return map;
	}

	/**
	 * Any failure, including input that is not a JSON array, is printed. It returns the elements
	 * parsed so far, possibly an empty list.
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> cls) {
		List<T> mList = new ArrayList<>();
		try {
			Gson gson = new Gson();
			JsonArray array = new JsonParser().parse(json).getAsJsonArray();
			for (final JsonElement elem : array) {
				// Each element is mapped on its own, so if element 3 fails, elements 0 to 2 are
				// already in the list that gets returned.
				mList.add(gson.fromJson(elem, cls));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	/**
	 * readLine drops line breaks, so lines are joined with no separator. On IOException it returns
	 * what was read so far.
	 */
	public static String readAssetAsString(String fileName, Context context) {
		StringBuilder builder = new StringBuilder();
		try {
			AssetManager assetManager = context.getAssets();
			// InputStreamReader without a charset decodes with the platform default, which on
			// Android is UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString();
	}
}
