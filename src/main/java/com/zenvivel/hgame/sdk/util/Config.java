/*
 * The values are read once, when the class first loads; setting a system property after that
 * changes nothing.
 */
package com.zenvivel.hgame.sdk.util;

/**
 * Server addresses. Not final, so a run can point them elsewhere (system properties or assignment).
 */
public class Config {

	public static String HGAME_NEW_GAME = System.getProperty("hgame.newgame.url", "");

	public static String APP_WEIXIN_CALLBACK_URL = System.getProperty("hgame.weixin.token.url",
			"https://api.weixin.qq.com/sns/oauth2/access_token");
}
