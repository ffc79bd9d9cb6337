package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.os.Environment;

public class ZSLFileUtils {
    /**
     * These roots are static, so each new instance overwrites them for every caller.
     */
    private static String mSdRootPath = null;
    private static String mDataRootPath = null;
    private static final String FOLDER_NAME = "/yimaoShare";

    /**
     * Both roots are set whenever each cache folder exists.
     */
    public ZSLFileUtils(Context context) {
        if (context.getExternalCacheDir() != null) {
            mSdRootPath = context.getExternalCacheDir().getPath();
        }
        if (context.getCacheDir() != null) {
            mDataRootPath = context.getCacheDir().getPath();
        }
    }

    public String __GetStorageDirectory() {
        String cachePath = null;
        ZSLLogUtil.i("你好", "****333333*******" + mSdRootPath + FOLDER_NAME + "//////////" + mDataRootPath + FOLDER_NAME);
        // Uses the external cache when it exists and storage is mounted or built in, else the
        // internal cache. Either way "/yimaoShare" is appended.
        if (mSdRootPath != null && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
            cachePath = mSdRootPath + FOLDER_NAME;

        } else {
            cachePath = mDataRootPath + FOLDER_NAME;
        }
        return cachePath;
    }
}
