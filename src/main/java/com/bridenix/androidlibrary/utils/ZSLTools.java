/*
 * Static helpers: date text in one fixed pattern, a device id from build properties, writing bytes
 * to app storage with a callback, dp and status bar sizes, the app version with a version
 * comparison, and a mobile number check. Each method stands alone and keeps no state beyond the
 * pattern constant.
 */
package com.bridenix.androidlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ZSLTools {
    private static final String DATE_FORMAT_SEC = "yyyy-MM-dd HH:mm:ss";

    public static String parseDateToStringSec(Date date) {
        // A new SimpleDateFormat per call, so calls on different threads share no formatter.
        return new SimpleDateFormat(DATE_FORMAT_SEC, Locale.CHINA).format(date);
    }

    /**
     * Returns null for a null or malformed string.
     */
    public static Date parseStringToDate(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The format is lenient by default, so month 13 rolls into the next year instead of
            // failing, and text after the seconds is ignored.
            return new SimpleDateFormat(DATE_FORMAT_SEC, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A device id built from the build properties: the same on one phone across runs, without any
     * permission. The server checks it as "mac".
     */
    public static String getUniquePsuedoID() {
        String devIDShort = "35" + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each half of the UUID is a string hash, and String.valueOf turns a null fingerprint into
        // "null". The id changes when any of these build values changes, such as the fingerprint
        // after a system update.
        return new UUID(devIDShort.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /**
     * Writes the bytes to fileName in the app's folder and reports the path, or failed() when there
     * is no storage.
     */
    public static void savaFileToSD(Activity activity, String folderName, String fileName, boolean isCache, byte[] bytes, ZSLSaveImageListener listener) throws Exception {
        // A null from checkFiles is the only case reported through failed(); other failures throw.
        File file = new WZPFileUtil(activity, isCache, folderName).checkFiles(fileName);
        if (file == null) {
            if (listener != null) {
                listener.failed();
            }
            return;
        }
        FileOutputStream out = new FileOutputStream(file);
        // finally closes the stream even when write throws; the exception then propagates and
        // succeed is not called.
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (listener != null) {
            listener.succeed(file.getAbsolutePath());
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version.
            return "";
        }
    }

    /**
     * Whether version cur is older than server, comparing the dot-separated numbers in turn
     * ("1.9" is older than "1.10").
     */
    public static boolean isVersionOlder(String cur, String server) {
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        // Missing parts count as 0, so "1.0" and "1" are equal. An empty or null cur makes every
        // part 0, so any server version with a non-zero part is newer.
        String[] a = TextUtils.isEmpty(cur) ? new String[0] : cur.split("\\.");
        String[] b = server.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            // The first differing part decides: "2.3.1" against "2.4" compares 3 with 4 and
            // returns true.
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // Non-numeric parts count as 0, so "1.beta" equals "1.0".
            return 0;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isValidPhone(String phone) {
        // matches requires the whole string to fit, so surrounding spaces fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
