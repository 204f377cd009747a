/*
 * Holds the outcome of a login or registration call as mutable fields with plain accessors. It
 * carries a result code ret, an error number and a message msg, plus session and user identifier
 * fields. toString prints every field, so one call shows the whole result in a log.
 */
package com.solsavio.sdk.net.model;

/**
 * 登录、注册成功
 *
 */

public class LoginReturn {

    /**
     * ret, error and check_verified are primitive ints that read 0 until set, while every string
     * field reads null, so 0 cannot be told apart from a value never set.
     */
    private int ret;
    private String sessionid;
    private String uname;
    private String uid;
    private String bindPhone;
    private String fcm;
    private int error;
    private String msg;
    private int check_verified;

    public String getBindPhone() {
        return bindPhone;
    }

    public int getCheck_verified() {
        return check_verified;
    }

    public int getError() {
        return error;
    }

    public String getFcm() {
        return fcm;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setCheck_verified(int check_verified) {
        this.check_verified = check_verified;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, not accessor order, and a null string field prints as
        // the text null because of string concatenation.
        return "LoginReturn [ret=" + ret + ", sessionid=" + sessionid
                + ", uname=" + uname + ", uid=" + uid + ", bindPhone="
                + bindPhone + ", fcm=" + fcm + ", error=" + error + ", msg="
                + msg + ", check_verified=" + check_verified + "]";
    }

}
