/*
 * Base for the sign-on handlers. A subclass starts its flow in login, passes the provider's raw
 * answer to onHandleAuthResponse, and reports the outcome through the success, fail and cancel
 * methods. The package-private static post methods are the one place that builds the
 * ssoLoginCallback results, so QQ and the WeChat handler, which does not extend this class, send
 * the same shapes.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.content.Context;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * Base of the single sign-on handlers. The static post* methods build and post the
 * "ssoLoginCallback" results shared by the QQ and WeChat handlers.
 */
public abstract class SSOLoginHandler {

	protected Context mContext;

	public SSOLoginHandler(Context context) {
		mContext = context;
	}

	/**
	 * Does nothing here; QQSSOLoginHandler calls it first and then starts its own flow.
	 */
	public void login() {
	}

	public abstract void onHandleAuthResponse(Object response);

	public abstract void onSSOLoginSuccess(String expiretime, String uid,
			String accesstoken, String refreshToken);

	public abstract void onSSOLoginFail(String errmsg);

	public abstract void onSSOLoginCancel(String errmsg);

	/**
	 * The fifth argument is stored as unionid. QQSSOLoginHandler passes "" there, and
	 * WxSSOLoginHandler passes WeChat's union id.
	 */
	static void postSSOLoginSuccess(String platform, String expiretime, String uid,
			String accesstoken, String unionid) {
		HGameSSOLoginResult.HGameSSOLoginResultData ssoLoginResultData = new HGameSSOLoginResult.HGameSSOLoginResultData();
		ssoLoginResultData.setAccesstoken(accesstoken);
		ssoLoginResultData.setExpiretime(expiretime);
		ssoLoginResultData.setUid(uid);
		ssoLoginResultData.setPlatform(platform);
		ssoLoginResultData.setUnionid(unionid);
		// The page reads the outcome from the data's own code field, because the Gson JSON carries
		// no status; for a success that code is 0.
		ssoLoginResultData.setCode(HGamePluginResult.RESULT_CODE_SUCCESS);
		// Posts under the name ssoLoginCallback; GameScreenTest expects that name to reach the
		// page as hdJsConn.ssoLogin.
		HGameSDKAndroid.onPostResult("ssoLoginCallback",
				new HGameSSOLoginResult(HGamePluginResult.Status.SUCCESS, ssoLoginResultData));
	}

	/**
	 * Like the cancel result, it carries only the fixed "h5app" marker and the code.
	 */
	static void postSSOLoginFail() {
		// code is RESULT_CODE_FAIL, which gives {"_from":"h5app","code":-2}.
		HGameSSOLoginResult.HGameSSOLoginFailData ssoLoginFailData = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app", HGamePluginResult.RESULT_CODE_FAIL);
		HGameSDKAndroid.onPostResult("ssoLoginCallback",
				new HGameSSOLoginResult(HGamePluginResult.Status.ERROR, ssoLoginFailData));
	}

	static void postSSOLoginCancel() {
		// Same shape with RESULT_CODE_CANCEL, which gives {"_from":"h5app","code":-1}.
		HGameSSOLoginResult.HGameSSOLoginFailData ssoLoginFailData = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app", HGamePluginResult.RESULT_CODE_CANCEL);
		HGameSDKAndroid.onPostResult("ssoLoginCallback",
				new HGameSSOLoginResult(HGamePluginResult.Status.CANCEL, ssoLoginFailData));
	}
}
