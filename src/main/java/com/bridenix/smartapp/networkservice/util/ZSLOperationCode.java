/*
 * Pairs each outcome code with a reason text: network failures numbered 20002 to 20007, and
 * payment results. Network listeners receive a constant and show its getReason.
 */
package com.bridenix.smartapp.networkservice.util;

public enum ZSLOperationCode {
    NETWORKERROR(20002, "网络异常"),
    CONNECT_ERROR(20007,"网络连接错误"),
    REQUESTERROR(20003, "网络请求异常"),
    REQUEST_TIMEOUT(20004,"网络连接超时"),
    RESPONSE_CHANGE(20006,"请求改变"),

    PAYSUCCESS(9000, "支付成功"),
    PAYFail(-1,"支付失败"),
    PAYCANCLE(6001,"支付取消");



    private final int value;
    private String reason;
    private ZSLOperationCode(int value,String reason) {
        this.value = value;
        this.reason = reason;
    }

    /**
     * Scans values() for the numeric code, so 6001 gives PAYCANCLE, while an unlisted code such as
     * 20005 throws IllegalArgumentException.
     */
    public static ZSLOperationCode valueOf(int value) {
        for (ZSLOperationCode c : ZSLOperationCode.values()) {
            if (c.value == value) {
                return c;
            }
        }
        throw new IllegalArgumentException("No matching constant for [" + value + "]");
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
