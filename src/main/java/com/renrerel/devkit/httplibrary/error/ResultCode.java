/*
 * Describes a request outcome as a numeric code plus a developer hint or a display message.
 * Constants cover success, generic failures and server error codes. Factory methods build
 * instances for local failures, which use negative codes, and for codes received from a server or
 * an HTTP status. codeMap is never filled inside this class, so lookups fall back to the caller's
 * message or an empty string.
 */
package com.renrerel.devkit.httplibrary.error;

import android.util.SparseArray;

/**
 * 错误信息
 */
public class ResultCode {
    /**
     * 自定义失败
     */
    public final static int FAIL = 1;

    /**
     * 当前时刻提示语
     */
    public final static int FAIL_TOAST = 2;

    /**
     * 成功
     */
    public final static int SUCCESS = 0;

    /**
     * 非法参数
     */
    public static final int PARAMETER_ERROR = 10001;
    /**
     * 请求协议非法
     */
    public static final int REQUEST_ERROR = 10002;
    /**
     * 用户token无效
     */
    public static final int TOKEN_ERROR = 10003;
    /**
     * 权限不足
     */
    public static final int PERMISSION_DENIED = 10004;
    /**
     * 访问过于频繁
     */
    public static final int REQUEST_TOO_MUCH = 10005;
    /**
     * 签名错误
     */
    public static final int SIGN_ERROR = 10006;

    /**
     * 当前用户不是用户自己
     */
    public static final int NOT_OWNER = 10007;

    /**
     * 未绑定提现账号
     */
    public static final int UNBIND_WITHDRAW_ACCOUNT = 10008;

    /**
     * 金币不足
     */
    public static final int GOLD_NOT_ENOUGH = 10011;

    private int code;

    /*提示的开发错误码信息*/
    private String hint;

    private String msg;

    public static final String STR_PARAMETER_ERROR = "参数非法";
    public static final String STR_REQUEST_ERROR = "请求协议非法";
    public static final String STR_TOKEN_ERROR = "无效的token，需要重新登录";
    public static final String STR_PERMISSION_DENIED = "权限不足，服务请求被拒绝";
    public static final String STR_REQUEST_TOO_MUCH = "单位时间内访问过于频繁，请稍后再试";
    public static final String STR_SIGN_ERROR = "参数签名未通过验证";
    public static final String STR_INTERNAL_ERROR = "内部错误，请稍后再试";

    /**
     * SparseArray keyed by int code. It is private, and this class only reads it.
     */
    private static final SparseArray<String> codeMap = new SparseArray<>();

    private ResultCode(int code, String hint) {
        this.code = code;
        this.hint = hint;
    }

    private ResultCode(int code, String hint, String msg) {
        this.code = code;
        this.hint = hint;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Local failures use negative codes: -1 IO, -2 JSON parse, -3 decode, -4 sign check. None of
     * these overlaps the positive server codes or HTTP statuses.
     */
    public static ResultCode ioError() {
        return new ResultCode(-1, "io error");
    }

    public static ResultCode jsonParseError() {
        return new ResultCode(-2, "json format error");
    }

    public static ResultCode decodeError() {
        return new ResultCode(-3, "decode error");
    }

    public static ResultCode signError() {
        return new ResultCode(-4, "sign error");
    }

    /**
     * When codeMap has no entry, the hint is empty and msg stays null, so toString gives "10003 :
     * ".
     */
    public static ResultCode get(int code) {
        String str = codeMap.get(code);
        if (str == null) {
            str = "";
        }
        return new ResultCode(code, str);
    }

    /**
     * Text from codeMap overrides msg. Otherwise msg becomes the display message with an empty
     * hint, so get(404, "Not Found").getMsg() returns "Not Found".
     */
    public static ResultCode get(int code, String msg) {
        String str = codeMap.get(code);
        if (str == null) {
            str = msg;
        }

        return new ResultCode(code, "", str);
    }

    /**
     * Prefers the hint and falls back to msg when the hint is empty, so ioError() prints "-1 : io
     * error".
     */
    @Override
    public String toString() {
        String str;
        if (hint.equals("")) {
            str = msg;
        } else {
            str = hint;
        }
        if (str == null) {
            str = "";
        }
        return code + " : " + str;
    }
}
