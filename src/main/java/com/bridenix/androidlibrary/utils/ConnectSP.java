/*
 * Process-wide holder that stores and reads per-key timestamps in the preference file named by
 * REFRESHTIME, going through ZSLSharedference and ZSLTools date formatting to seconds; getInstance
 * lazily creates the single object.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;

import java.util.Date;

public class ConnectSP {
    private static ConnectSP mConnectSP = null;
    private static final String USERINFO = "smartdevice";
    private static final String REFRESHTIME = "smartdevice";
    private ZSLSharedference mSp = new ZSLSharedference();


    public static ConnectSP getInstance() {
        if (mConnectSP == null) {
            mConnectSP = new ConnectSP();
        }
        return mConnectSP;
    }


    public Date getRefreshTime(Context context,String key) {
        // A key that was never written yields the current time, because the default passed in is
        // now formatted to seconds.
        return ZSLTools.parseStringToDate(mSp.getString(REFRESHTIME, key, ZSLTools.parseDateToStringSec(new Date()), context));
    }

    public void setRefreshTime(Date refreshtime, Context context,String key) {
        mSp.putString(REFRESHTIME, key, ZSLTools.parseDateToStringSec(refreshtime),context);
    }

}
