/*
 * Reuses WeixinLoginHandler's WeChat sign-on flow and overrides only its three outcome methods, so
 * that each posts through SSOLoginHandler's shared static methods. The error and cancel texts are
 * dropped, so the page gets only the fixed failure data.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.Context;

import com.zenvivel.hgame.sdk.login.WeixinLoginHandler;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;

/**
 * WeChat sign-on that reports through "ssoLoginCallback" (platform "WEIXIN") instead of
 * ssoLoginResult.
 */
public class WxSSOLoginHandler extends WeixinLoginHandler {

	private static final String PLATFORM_NAME = "WEIXIN";

	private HGamePluginCallbackContext mCallbackContext;

	public WxSSOLoginHandler(Context context) {
		super(context);
	}

	public WxSSOLoginHandler(Activity activity, HGamePluginCallbackContext callbackContext) {
		super(activity);
		this.mCallbackContext = callbackContext;
	}

	@Override
	public void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId) {
		// openId is sent as uid and unionId as unionid, both under the platform WEIXIN.
		SSOLoginHandler.postSSOLoginSuccess(PLATFORM_NAME, expireTime, openId, accessToken, unionId);
	}

	@Override
	public void onSSOLoginError(String error) {
		SSOLoginHandler.postSSOLoginFail();
	}

	@Override
	public void onSSOLoginCancel(String cancel) {
		SSOLoginHandler.postSSOLoginCancel();
	}
}
