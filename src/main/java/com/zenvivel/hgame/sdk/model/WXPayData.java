/*
 * Plain field holder; every value, timestamp included, is a string, and none is checked here.
 */
package com.zenvivel.hgame.sdk.model;

/**
 * Prepaid order fields for a WeChat payment request.
 */
public class WXPayData {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
