/*
 * Carries the reply to a web payment request: a result code and message, an order id, and the
 * pay_url, pay_way and referer_url values. An instance can be filled all at once through the
 * six-argument constructor or field by field through setters, and toString lists every field.
 */
package com.solsavio.sdk.net.model;

/**
 * 充值网页支付返回参数
 */

public class RechargeWebJavaBean {

    private int ret;
    private String msg;
    private String orderid;
    private String pay_url;
    private String pay_way;
    private String referer_url;

    /**
     * All six fields are filled at once in declaration order, and each argument is stored as
     * given, nulls included.
     */
    public RechargeWebJavaBean(int ret, String msg, String orderid, String pay_url, String pay_way, String referer_url) {
        this.ret = ret;
        this.msg = msg;
        this.orderid = orderid;
        this.pay_url = pay_url;
        this.pay_way = pay_way;
        this.referer_url = referer_url;
    }

    /**
     * Leaves ret at 0 and every string null until the setters fill them.
     */
    public RechargeWebJavaBean() {

    }

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public String getPay_way() {
        return pay_way;
    }

    public String getReferer_url() {
        return referer_url;
    }

    public int getRet() {
        return ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    /**
     * The parameter is named url, but the value lands in pay_url.
     */
    public void setPay_url(String url) {
        this.pay_url = url;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public void setReferer_url(String referer_url) {
        this.referer_url = referer_url;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String toString() {
        // Null strings print as the text null, and fields appear in declaration order.
        return "RechargeWebJavaBean [ret=" + ret + ", msg=" + msg
                + ", orderid=" + orderid + ", pay_url=" + pay_url
                + ", pay_way=" + pay_way + ", referer_url=" + referer_url + "]";
    }


}
