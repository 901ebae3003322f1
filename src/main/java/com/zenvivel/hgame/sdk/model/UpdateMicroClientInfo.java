/*
 * Gson target for updateMicroClient; HGameActivity passes all six fields to
 * HGameSDKAndroid.setMicroClientInfo in this order.
 */
package com.zenvivel.hgame.sdk.model;

/**
 * The six micro-client values, with the same keys as getMicroClientInfo.
 */
public class UpdateMicroClientInfo {
    public String name;
    public String version;
    public String gameId;
    public String appId;
    public String coreType;
    public String openType;
}
