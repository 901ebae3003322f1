/*
 * Lazily created singleton that forwards calls to one SDKCallbackListener set through
 * setSDKCallbackListener. Each method passes its arguments straight to the matching listener
 * method and does nothing while no listener is set, so calls made before registration are dropped,
 * not queued. Setting a new listener replaces the old one, and setting null turns forwarding off.
 */
package com.zenvivel.hgame.sdk.callback;

import com.zenvivel.hgame.sdk.model.GameInfo;
import com.zenvivel.hgame.sdk.model.PageConfig;
import com.zenvivel.hgame.sdk.model.ShareData;
import com.zenvivel.hgame.sdk.model.UpdateMicroClientInfo;

public class SDKCallback {

	private static SDKCallback mInstance;
	private SDKCallbackListener mListener;

	private SDKCallback() {

	}

	public static SDKCallback getInstance() {
		if (null == mInstance) {
			mInstance = new SDKCallback();
		}

		return mInstance;
	}

	public void setSDKCallbackListener(SDKCallbackListener l) {
		mListener = l;
	}

	public void backToApp() {
		if (null != mListener) {
			mListener.backToApp();
		}
	}

	/**
	 * Forwards the raw JSON and pay type unparsed, unlike AppCallback.pay, which filters on
	 * "pay_app" and parses PayData.
	 */
	public void pay(String jsonParam, String payType) {
		if (null != mListener) {
			mListener.onPay(jsonParam, payType);
		}
	}

	public void createShortCut(String name, String url, String imageUrl) {
		if (null != mListener) {
			// Argument order changes here: the listener receives imageUrl first, then name, then
			// url.
			mListener.createShortCut(imageUrl, name, url);
		}
	}

	public void setGameInfo(GameInfo gameInfo) {
		if (null != mListener) {
			mListener.setGameInfo(gameInfo);
		}
	}

	public void setPageConfig(PageConfig pageConfig) {
		if (null != mListener) {
			mListener.setPageConfig(pageConfig);
		}
	}

	public void gotoUrl(String url) {
		if (mListener != null) {
			mListener.gotoUrl(url);
		}

	}

	public void onSSOLogin(String loginType) {
		if (null != mListener) {
			mListener.onSSOLogin(loginType);
		}
	}
	
	public void onShareWeixin(ShareData shareData) {
		if (null != mListener) {
			mListener.onShareWeixin(shareData);
		}
	}
	
	public void onUpdateMicroClient(UpdateMicroClientInfo microInfo) {
		if (mListener != null) {
			mListener.onUpdateMicroClient(microInfo);
		}
	}
	
	public void onClearCache(boolean reload){
		if (mListener != null) {
			mListener.onClearCache(reload);
		}
	}
}
