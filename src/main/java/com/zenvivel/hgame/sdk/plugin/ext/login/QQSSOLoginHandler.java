/*
 * Runs QQ sign-on through the Tencent SDK. login creates the SDK instance with the app id and
 * scope held by HGameSDKAndroid and starts the QQ flow on the activity given to the constructor.
 * BaseUiListener turns the SDK's complete, error and cancel calls into this handler's success,
 * fail and cancel methods, which then post through SSOLoginHandler's shared static methods. The
 * constructor's activity has to stay an Activity, because login casts mContext back to one.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.app.Activity;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ sign-on. Results go to the global "ssoLoginCallback" through HGameSDKAndroid, with platform
 * "QQ", not to the callback context passed in.
 */
public class QQSSOLoginHandler extends SSOLoginHandler {

	private static final String PLATFORM_NAME = "QQ";

	private HGamePluginCallbackContext mCallbackContext;

	private Tencent mTencent;

	public QQSSOLoginHandler(Activity activity, HGamePluginCallbackContext callbackContext) {
		super(activity);
		this.mCallbackContext = callbackContext;
	}

	@Override
	public void login() {
		super.login();
		// A fresh Tencent instance is created on every login and kept in mTencent, replacing any
		// earlier one.
		mTencent = Tencent.createInstance(HGameSDKAndroid.gethGameQQAppId(), mContext);
		mTencent.login((Activity) mContext, HGameSDKAndroid.gethGameQQScope(), new BaseUiListener());
	}

	/**
	 * response is the JSONObject QQ returns; anything else is reported as a failure. QQ gives no
	 * unionid, so "" is sent.
	 */
	@Override
	public void onHandleAuthResponse(Object response) {
		if (!(response instanceof JSONObject)) {
			onSSOLoginFail("qq sso login error");
			return;
		}
		JSONObject object = (JSONObject) response;
		// QQ's keys are mapped as follows: expires_in to expiretime, openid to uid, and
		// access_token to the token. optString gives "" for a missing key, so an incomplete answer
		// still posts a success, with empty fields.
		onSSOLoginSuccess(object.optString("expires_in"), object.optString("openid"),
				object.optString("access_token"), "");
	}

	@Override
	public void onSSOLoginSuccess(String expiretime, String uid,
			String accesstoken, String refreshToken) {
		postSSOLoginSuccess(PLATFORM_NAME, expiretime, uid, accesstoken, refreshToken);
	}

	@Override
	public void onSSOLoginFail(String errmsg) {
		// errmsg is dropped here; the page sees only the fixed h5app failure data.
		postSSOLoginFail();
	}

	@Override
	public void onSSOLoginCancel(String errmsg) {
		postSSOLoginCancel();
	}

	/**
	 * BaseUiListener is an inner, not static, class, so each listener reports to the handler
	 * instance that created it.
	 */
	class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			onHandleAuthResponse(o);
		}

		@Override
		public void onError(UiError uiError) {
			onSSOLoginFail("qq sso login error");
		}

		@Override
		public void onCancel() {
			onSSOLoginCancel("qq sso login cancel");
		}
	}
}
