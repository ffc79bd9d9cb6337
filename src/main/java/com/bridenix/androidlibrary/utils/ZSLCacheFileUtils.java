/*
 * Picks a cache root from the Context and appends a folder name to it. The external cache is
 * preferred, and the internal cache path is kept only when no external cache directory exists.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.os.Environment;

public class ZSLCacheFileUtils {

    private static ZSLCacheFileUtils mInstance;
    private String mSdRootPath;
    private String mDataRootPath;

    public ZSLCacheFileUtils(Context context) {
        mSdRootPath = null;
        mDataRootPath = null;
        if (context.getExternalCacheDir() != null) {
            mSdRootPath = context.getExternalCacheDir().getPath();
        } else if (context.getCacheDir() != null) {
            mDataRootPath = context.getCacheDir().getPath();
        }

    }

    public static ZSLCacheFileUtils getInstance(Context context) {
        // mInstance is not assigned here, so while it is null each call builds a new object from
        // the given context.
        return mInstance == null ? new ZSLCacheFileUtils(context) : mInstance;
    }

    public String __GetStorageDirectory(String folder) {
        String cachePath = null;
        String FOLDER_NAME = folder;

        // The internal cache is used when no external cache root was set.
        if (mSdRootPath != null && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
            // The folder is concatenated directly: root "/data/cache" and folder "/img" give
            // "/data/cache/img".
            cachePath = mSdRootPath + FOLDER_NAME;

        } else {
            cachePath = mDataRootPath + FOLDER_NAME;
        }
        return cachePath;
    }
}
