/*
 * Model whose eight string fields match the parameters of HGameCallbackListener.IPay.onPay, in the
 * same order.
 */
package com.zenvivel.hgame.sdk.model;

/**
 * Order sent by the page for a host-app payment ("pay_app").
 */
public class PayData {
    public String orderno;
    public String total_fee;
    public String subject;
    public String description;
    public String timestamp;
    public String open_id;
    public String app_key;
    public String signature;
}
