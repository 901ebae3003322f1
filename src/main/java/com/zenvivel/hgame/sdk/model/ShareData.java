/*
 * Gson target for showShareView's JSON when the share goes to WeChat; the JSON keys must match the
 * field names.
 */
package com.zenvivel.hgame.sdk.model;

/**
 * Share content sent by the page as JSON.
 */
public class ShareData {
    public String title;
    public String message;
    public String url;
    public String img_url;
    public String media_url;
    public String type;
}
