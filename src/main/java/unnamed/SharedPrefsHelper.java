package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Every method takes the prefs file name, opened in MODE_PRIVATE. A null context turns writes into
 * no-ops.
 */
public class SharedPrefsHelper {
	/**
	 * 传入存入的boolean值和sharedPreferences的文件名和对应的key，存放boolean值
	 *
	 * @param prefsName  prefsName
	 * @param key        key
	 * @param value      value
	 * @param context context
	 */
	public void putBoolean(String prefsName, String key, boolean value, Context context) {
		if (context != null) {
			SharedPreferences aSHaredPreferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor aSharedPreferencesEdit = aSHaredPreferences.edit();
			// apply writes to disk asynchronously and reports no result.
			aSharedPreferencesEdit.putBoolean(key, value).apply();
		}
	}

	/**
	 * 传入存入的sharedPreferences的文件名和对应的key，返回boolean值
	 *
	 * @param prefsName    prefsName
	 * @param key          key
	 * @param defaultValue defaultValue
	 * @param context   context
	 * @return 用户项目中存入的boolean值
	 */
	public boolean getBoolean(String prefsName, String key, boolean defaultValue, Context context) {
		// With a null context this returns false, not defaultValue.
		boolean state = false;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			state = settings.getBoolean(key, defaultValue);
		}
		return state;
	}

	/**
	 * 传入存入的String值和sharedPreferences的文件名和对应的key，存放String值
	 *
	 * @param prefsName  prefsName
	 * @param key        key
	 * @param value      value
	 * @param context context
	 */
	public void putString(String prefsName, String key, String value, Context context) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// commit writes synchronously and returns whether the write succeeded, which is then
			// logged.
			boolean besuccess = editor.putString(key, value).commit();
			Log.i("MainActivity", "result == " + besuccess);
		}
	}

	/**
	 * 传入存入的sharedPreferences的文件名和对应的key，返回String值
	 *
	 * @param prefsName    prefsName
	 * @param key          key
	 * @param defaultValue defaultValue
	 * @param context   context
	 * @return 用户项目中存入的String值
	 */
	public String getString(String prefsName, String key, String defaultValue, Context context) {
		// With a null context this returns null, not defaultValue.
		String state = null;
		if (context != null) {

			SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			state = settings.getString(key, defaultValue);
		}
		return state;
	}

	/**
	 * 传入存入的int值和sharedPreferences的文件名和对应的key，存放int值
	 *
	 * @param prefsName  prefsName
	 * @param key        key
	 * @param value      value
	 * @param context context
	 */
	public void putInt(String prefsName, String key, int value, Context context) {
		if (context != null) {
			SharedPreferences aSHaredPreferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor aSharedPreferencesEdit = aSHaredPreferences.edit();
			aSharedPreferencesEdit.putInt(key, value).apply();
		}

	}

	/**
	 * 传入存入的sharedPreferences的文件名和对应的key，返回int值
	 *
	 * @param prefsName    prefsName
	 * @param key          key
	 * @param defaultValue defaultValue
	 * @param context   context
	 * @return 用户项目中存入的int值
	 */
	public int getInt(String prefsName, String key, int defaultValue, Context context) {
		// With a null context this returns 0, not defaultValue.
		int state = 0;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			state = settings.getInt(key, defaultValue);
		}
		return state;
	}



	/**
	 * 传入sharedPreferences的文件名和对应的key，删除该对应文件名的数据
	 *
	 * @param prefsName prefsName
	 * @param key       key
	 * @param context context
	 */
	public void remove(String prefsName, String key, Context context) {
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(key);
			// commit makes the removal synchronous. Removing a missing key has no effect.
			editor.commit();
		}
	}

}
