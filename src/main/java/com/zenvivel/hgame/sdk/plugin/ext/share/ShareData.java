package com.zenvivel.hgame.sdk.plugin.ext.share;

/**
 * The same share content as model.ShareData, under the name the share handlers use.
 */
public class ShareData extends com.zenvivel.hgame.sdk.model.ShareData {
}
