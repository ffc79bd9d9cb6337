/*
 * Resolves a base folder, either an app cache folder from ZSLCacheFileUtils or the external
 * storage root plus folderName, and creates fresh empty files inside it. checkFiles and the
 * non-cache constructor path both call __checkSD, which shows a toast when external storage is not
 * mounted.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class WZPFileUtil {
    private String mFilePath;
    private Context mContext;

    public WZPFileUtil(Context context, boolean isCache,String folderName) {
        mContext = context;
        if(isCache){
            ZSLCacheFileUtils fileUtils = ZSLCacheFileUtils.getInstance(mContext);
            mFilePath = fileUtils.__GetStorageDirectory(folderName);
        }else{
            String filepath;
            if (__checkSD()) {
                filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                // When storage is not mounted this fixed path is used, after the toast has already
                // reported the card as unavailable.
                filepath = "/mnt/sdcard";
            }
            // folderName is joined without a separator, so it should start with a slash: "/photos"
            // gives "<root>/photos".
            mFilePath = filepath + folderName;
        }
    }

    /**
     * Returns null when storage is not mounted or the file cannot be created. Otherwise it returns
     * an empty file named filepath under mFilePath and deletes any existing file first.
     */
    public File checkFiles(String filepath) {
        //检查SD卡是否可用
        boolean flag = __checkSD();
        File f = null;
        if (flag) {
            //指定文件路径
            File file = new File(mFilePath);
            if (!file.exists()) {
                // mkdirs creates every missing parent; its result is not checked, so a failure
                // surfaces only when createNewFile throws.
                file.mkdirs();
            }
            f = new File(file, filepath);
            // 已存在的文件先删除，再重新创建
            if (f.exists()) {
                boolean isDelete = f.delete();
                Log.i("你好", "删除了吗" + isDelete);
            }
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                f = null;
            }
        }
        return f;
    }

    // 检查SD卡
    private boolean __checkSD() {
        boolean flag = true;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        } else {
            flag = false;
            Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
}
