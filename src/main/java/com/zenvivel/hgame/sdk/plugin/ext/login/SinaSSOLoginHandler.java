/*
 * Runs Weibo authorization in one of two modes, which the constructor fixes. In login mode each
 * result is posted to "ssoLoginCallback" through HGameSDKAndroid.onPostResult. In share mode each
 * result goes to a SinaLoginInterface, if there is one. login reuses a cached token while it is
 * still valid; otherwise it starts SsoHandler authorization. The host must pass onActivityResult
 * on, so the SsoHandler can deliver the answer to AuthDialogListener.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.LOG;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaSSOLoginHandler extends SSOLoginHandler {
	
	/**
	 * Built only when login has no valid cached token; until then onActivityResult ignores
	 * results.
	 */
	private SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;
	/**
	 * Set only in AuthDialogListener.onComplete and kept on this object, so a later login on the
	 * same handler can skip authorization.
	 */
	private Oauth2AccessToken accessToken;
	// SSO 授权回调
	
	private HGamePluginCallbackContext mCallbackContext;
	
	private SinaLoginInterface mLoginInterface;
	
	/**
	 * Chosen by the constructor; every result callback branches on it.
	 */
	private int mLoginType;
	
	public static final int SINA_SSO_LOGIN_LOGIN = 1;
	public static final int SINA_SSO_LOGIN_SHARE = 2;
	
	public SinaSSOLoginHandler(Context context, HGamePluginCallbackContext callbackContext) {
		super(context);
		this.mCallbackContext = callbackContext;
		mLoginType = SINA_SSO_LOGIN_LOGIN;
	}
	
	/**
	 * Share mode; when loginInterface is null, share results only show a toast or are dropped.
	 */
	public SinaSSOLoginHandler(Context context, SinaLoginInterface loginInterface) {
		super(context);
		this.mLoginInterface = loginInterface;
		mLoginType = SINA_SSO_LOGIN_SHARE;
	}
	
	public Oauth2AccessToken getAccessToken () {
		return accessToken;
	}
	
	@Override
	public void login () {
		super.login();

		// A still-valid cached token skips authorization and answers as onComplete does in each
		// mode. Expiry and uid are then null and the refresh token is "".
		if(null != accessToken && accessToken.isSessionValid()) {
			// 自动授权 登陆
			if(mLoginType == SINA_SSO_LOGIN_LOGIN) {
				onSSOLoginSuccess(null,null, accessToken.getToken(), "");
			} else if (mLoginType == SINA_SSO_LOGIN_SHARE && mLoginInterface != null) {
				mLoginInterface.onSsoLoginSuccess("", "WEIBO_APP", null, null, accessToken.getToken(), "");
			}
		} else {
			// The app key, callback URL and scope come from HGameSDKAndroid's static getters.
			mWeiboAuth = new AuthInfo(mContext,
					HGameSDKAndroid.gethGameWeiboAppKey(),
					HGameSDKAndroid.gethGameWeiboCallbackUrl(),
					HGameSDKAndroid.gethGameWeiboScope());

			// The cast requires the handler's context to be an Activity.
			mSsoHandler = new SsoHandler((Activity) mContext,
					mWeiboAuth);
			mSsoHandler.authorize(new AuthDialogListener());
		}
		
	}

	@Override
	public void onHandleAuthResponse (Object response) {
	}
	
	/**
	 * Must be called from the host activity's onActivityResult; before the first authorization
	 * there is no SsoHandler and the call does nothing.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The refresh token is stored as the unionid. On the cached-token path this gives null expiry
	 * and uid and a unionid of "".
	 */
	@Override
	public void onSSOLoginSuccess (String expiretime, String uid,
			String accesstoken, String refreshToken) {
		HGameSSOLoginResult.HGameSSOLoginResultData ssoLoginResultData = new HGameSSOLoginResult.HGameSSOLoginResultData();
		ssoLoginResultData.setAccesstoken(accesstoken);
		ssoLoginResultData.setExpiretime(expiretime);
		ssoLoginResultData.setUid(uid);
		ssoLoginResultData.setPlatform("WEIBO_APP");
		ssoLoginResultData.setUnionid(refreshToken);
		ssoLoginResultData.setCode(HGamePluginResult.RESULT_CODE_SUCCESS);
		HGameSSOLoginResult ssoLoginResult = new HGameSSOLoginResult(HGamePluginResult.Status.SUCCESS, ssoLoginResultData);
		LOG.d("sso", "onSSOLoginSuccess");
		HGameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
	}

	/**
	 * The reported data holds only "h5app" and RESULT_CODE_FAIL with ERROR status; errmsg is not
	 * included.
	 */
	@Override
	public void onSSOLoginFail (String errmsg) {
		HGameSSOLoginResult.HGameSSOLoginFailData ssoLoginFailData = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app", HGamePluginResult.RESULT_CODE_FAIL);
		HGameSSOLoginResult ssoLoginResult = new HGameSSOLoginResult(HGamePluginResult.Status.ERROR, ssoLoginFailData);
		
		HGameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
	}

	/**
	 * Same shape as the failure result, but with RESULT_CODE_CANCEL and CANCEL status.
	 */
	@Override
	public void onSSOLoginCancel (String errmsg) {
		HGameSSOLoginResult.HGameSSOLoginFailData ssoLoginFailData = new HGameSSOLoginResult.HGameSSOLoginFailData("h5app", HGamePluginResult.RESULT_CODE_CANCEL);
		HGameSSOLoginResult ssoLoginResult = new HGameSSOLoginResult(HGamePluginResult.Status.CANCEL, ssoLoginFailData);
		
		HGameSDKAndroid.onPostResult("ssoLoginCallback", ssoLoginResult);
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete (Bundle values) {
			// Reads three string keys from the bundle; expires_in stays a string and is handed to
			// Oauth2AccessToken.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			// The token is cached even when invalid. In that case it fails as onWeiboException.
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				if(mLoginType == SINA_SSO_LOGIN_LOGIN) {
					onSSOLoginSuccess(expires_in, uid, token, "");
				} else if (mLoginType == SINA_SSO_LOGIN_SHARE) {
					if(mLoginInterface != null) {
						mLoginInterface.onSsoLoginSuccess("", "WEIBO_APP", expires_in, uid, token, "");
					}
				}
			} else {
				// Sending a bad token down the exception path reports it as a failure in the
				// current mode and shows the failure toast as well.
				onWeiboException(new WeiboException("invalid access token"));
			}
		}

		@Override
		public void onWeiboException (WeiboException e) {
			if(mLoginType == SINA_SSO_LOGIN_LOGIN) {
				onSSOLoginFail(e.getMessage());
			} else if (mLoginType == SINA_SSO_LOGIN_SHARE) {
				if(mLoginInterface != null) {
					mLoginInterface.onSsoLoginFail(e.getMessage());
				}
			}
			// The toast shows in both modes, after the result is reported.
			Toast.makeText(mContext, "授权异常 : " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel () {
			if(mLoginType == SINA_SSO_LOGIN_LOGIN) {
				onSSOLoginCancel("取消授权");
			} else if (mLoginType == SINA_SSO_LOGIN_SHARE) {
				if(mLoginInterface != null) {
					mLoginInterface.onSsoLoginCancel("取消授权");
				}
			}
			Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Receives results in share mode. From the calls here, code is always "" and platform is
	 * "WEIBO_APP". A cached token gives null expiretime and uid, and refreshtoken is always "".
	 */
	public interface SinaLoginInterface {
		public void onSsoLoginSuccess (String code, String platform, String expiretime, String uid,
				String accesstoken, String refreshtoken) ;
		public void onSsoLoginFail(String reason);
		public void onSsoLoginCancel(String reason);
	}

}
