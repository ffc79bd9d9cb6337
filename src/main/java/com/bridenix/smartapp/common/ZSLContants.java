/*
 * Shared constants: request codes, server status values, network error codes, payment result
 * codes, notification IDs, JPush sequence numbers, a temp folder name and a broadcast action.
 */
package com.bridenix.smartapp.common;

public class ZSLContants {
    /**
     * Request codes 160 to 164, together with the photo codes below, are all distinct, so activity
     * and permission results can be told apart.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 161;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 160;
    /**
     * Server status values 0 to 3, declared as boxed Integer rather than int.
     */
    public static final Integer RETURN_STATUS_FAIL = 0;
    public static final Integer RETURN_STATUS_SUCCESS = 1;
    public static final Integer RETURN_STATUS_MAC_INVALID = 2;
    public static final Integer RETURN_STATUS_TOKEN_INVALID = 3;

    public static final String SECRYPTION_KEY = "YOUR_16_CHAR_KEY";

    // 网络相应Gson转换异常
    public static final int  RESPONSE_CHANGE = 20006;
    // 网络解析错误（解析阶段）
    public static final int  SERVER_ERROR = 20005;
    // 服务器连接超时 ：连接超时和读取超时
    public static final int  REQUEST_TIMEOUT = 20004;
    // 网络中断的时候
    public static final int  CONNECT_ERROR = 20007;
    // 所有错误
    public static final int  NETWORK_ERROR = 20002;
    // 统一请求失败
    public static final int REQUEST_ERROR = 20003;


    // 支付宝相关
    public static final int SUCCESS = 9000;
    public static final int FAIL = -1;
    public static final int CANCLE = 6001;


    /**
     * Different IDs keep the two notification kinds from replacing each other, since posting with
     * an existing ID replaces that notification.
     */
    public static final int NOTIFICATION_ID_COMMON = 1;
    public static final int NOTIFICATION_ID_DEVICE_AUTH = 2;


    // 极光推送  alias tag 管理号
    public static final int JPUSH_ALIAS_SET_SEQUENCE = 1;
    public static final int JPUSH_TAGS_SET_SEQUENCE = 2;


    public static final int TAKE_PHOTO_WITH_DATA_CODE = 162;
    public static final int PICK_PHOTO_RESULT_CODE = 163;
    public static final int CROP_RESULT_CODE = 164;


    public static final String TEMP_FILE_PATH = "smartappTemp";

    // 账号异地登陆广播
    public static final String ACTION_TOKEN_INVALID = "com.bridenix.smartapp.ReLogin";
}
