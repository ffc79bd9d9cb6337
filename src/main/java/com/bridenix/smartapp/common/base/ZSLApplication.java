/*
 * Runs once when the process starts and fixes the server root for ZSLNetWorkService before any
 * screen can build a request, since every request URL is built from that root.
 */
package com.bridenix.smartapp.common.base;

import android.app.Application;

import com.bridenix.smartapp.R;
import com.bridenix.smartapp.networkservice.ZSLNetWorkService;

public class ZSLApplication extends Application {
    /** Cleared when the account is logged out by force. */
    public static boolean isLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        // The server address is a setting: res/values/strings.xml, or the system property smartapp.server.
        ZSLNetWorkService.setServer(System.getProperty("smartapp.server", getString(R.string.server_url)));
    }
}
