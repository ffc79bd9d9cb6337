/*
 * Keeps app state in three ZSLSharedference stores: user info, other info, and refresh times keyed
 * by channel. User info holds the login response and saved credentials as JSON, the login and
 * first-launch flags, and caller-keyed strings. Other info holds free strings and the
 * version-ignore settings. Objects go through ZSLNetworkUtils.toJson and fromJson, and dates go
 * through ZSLTools string conversion. Every call passes its Context straight through to the store.
 */
package com.bridenix.smartapp.common;

import android.content.Context;

import com.bridenix.androidlibrary.utils.ZSLSharedference;
import com.bridenix.androidlibrary.utils.ZSLTools;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.bean.UserNameAndPassword;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.networkservice.util.ZSLNetworkUtils;

import java.util.Date;

public class ZSLConnectSP {

    private ZSLSharedference mSp ;
    private static ZSLConnectSP mConnectSP = null ;
    /**
     * Store names passed as the first argument to every ZSLSharedference call.
     */
    private static final String USERINFO = "smartdevice_userinfo" ;
    private static final String OTHERINFO = "smartdevice_otherInfo" ;
    private static final String REFRESHTIME = "smartdevice_refreshTime";
    /**
     * Lazily creates one shared instance on first call; the public constructor can still make
     * others, each with its own ZSLSharedference.
     */
    public static ZSLConnectSP getInstance(){
        if(mConnectSP == null){
            mConnectSP = new ZSLConnectSP() ;
        }
        return mConnectSP ;
    }

    public ZSLConnectSP(){
        mSp = new ZSLSharedference() ;
    }



    /**
     * Falls back to the current time when no value is saved for the channel, so an unset channel
     * reads as now.
     */
    public Date getRefreshTime(Context context , String channelType){
        return ZSLTools.parseStringToDate( mSp.getString(REFRESHTIME, channelType, ZSLTools.parseDateToStringSec(new Date()),context)
        );
    }

    public void setRefreshTime(Date date,Context context , String channelType){
        mSp.putString(REFRESHTIME,channelType, ZSLTools.parseDateToStringSec(date),context);
    }

    public void setUser(LoginResponse user, Context context){
        String info = ZSLNetworkUtils.toJson(user);
        mSp.putString(USERINFO,"user",info,context);
    }

    /**
     * Reads the JSON written by setUser and parses it back; null is passed to fromJson when
     * nothing was saved.
     */
    public LoginResponse getUser(Context context){
        String u=  mSp.getString(USERINFO,"user",null,context) ;
        LoginResponse user =ZSLNetworkUtils.fromJson(u,LoginResponse.class);
        return user;
    }


    /**
     * Returns the saved user ID only when the stored response, its data and a non-empty userId all
     * exist, otherwise null; this is separate from the hasLogin flag read by isLogined.
     */
    public String isLogin(Context context){
        LoginResponse login = getUser(context) ;
        if(login !=null){
            LoginDataBean data = login.getData() ;
            if(data !=null){
                String userId = data.getUserId() ;
                if( userId!=null && !userId.equals("")) {
                    return userId ;
                }
            }
        }
        return null ;
    }

    public void removeUser(Context context) {mSp.remove(USERINFO, "user",context); }


    /**
     * Writes into the user-info store, so a key of user, hasLogin, isFirst or userPassword would
     * overwrite data owned by other methods.
     */
    public void setString(String key, String location, Context context) {
        mSp.putString( USERINFO,key,location,context);
    }

    public String getString(Context context,String key){
        String location= mSp.getString(USERINFO,key,null,context) ;
        return location;
    }



    public void setLogined(Context context,boolean login){
        mSp.putBoolean(USERINFO,"hasLogin",login,context);
    }

    public boolean isLogined(Context context){
        boolean login =  mSp.getBoolean(USERINFO,"hasLogin",false,context);
        return login;
    }

    public void setFirst(Context context,boolean login){
        mSp.putBoolean(USERINFO,"isFirst",login,context);
    }

    /**
     * Defaults to true until setFirst stores a value.
     */
    public boolean isFirst(Context context){
        boolean login =  mSp.getBoolean(USERINFO,"isFirst",true,context);
        return login;
    }


    public void setUserPasswordAndName(UserNameAndPassword user, Context context){
        String json = ZSLNetworkUtils.toJson(user) ;
        mSp.putString(USERINFO,"userPassword",json,context);
    }

    public UserNameAndPassword getUserPasswordAndName(Context context){
        String str = mSp.getString(USERINFO,"userPassword",null,context);
        return ZSLNetworkUtils.fromJson(str,UserNameAndPassword.class);
    }

    public void setOtherinfo(Context context,String key,String json){
        mSp.putString(OTHERINFO,key,json,context);
    }

    /**
     * Missing keys return an empty string here, while getString returns null.
     */
    public String getOtherinfo(Context context,String key){
        return mSp.getString(OTHERINFO,key,"",context);
    }


    public void setVersionIgnore(Context context,boolean isIgnore){
        mSp.putBoolean(OTHERINFO,"versionUpdateState",isIgnore,context);
    }

    public boolean getVersionIgnore(Context context){
        return mSp.getBoolean(OTHERINFO,"versionUpdateState",false,context);
    }

    public void setVersionName(Context context,String ignoreVersionName){
        mSp.putString(OTHERINFO,"ignoreVersionName",ignoreVersionName,context);
    }

    public String getVersionName(Context context){
        return mSp.getString(OTHERINFO,"ignoreVersionName","",context);
    }
}
