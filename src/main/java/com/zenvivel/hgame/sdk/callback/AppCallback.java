/*
 * Process-wide holder of the host app's login, pay, share and ticket listeners, created lazily by
 * getInstance. registerCallback stores a listener under one of four names, the action methods
 * forward to it only when one is set, and getAppSupportedInterface and isAppSupportedInterface
 * report which of those actions currently have a listener. share and pay turn a JSON string into
 * ShareData or PayData with Gson before calling the listener with its fields.
 */
package com.zenvivel.hgame.sdk.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvivel.hgame.sdk.HGameCallbackListener;
import com.zenvivel.hgame.sdk.model.PayData;
import com.zenvivel.hgame.sdk.model.ShareData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppCallback {
	private static AppCallback sInstance;

	private HGameCallbackListener.ILogin mLoginCallbackListener;
	private HGameCallbackListener.IPay mIPayCallbackListener;
	private HGameCallbackListener.IShare mShareCallbackListener;
	private HGameCallbackListener.ITicket mTicketCallbackListener;

	private AppCallback() {

	}

	public static AppCallback getInstance() {
		// Created on first call; nothing in this class resets sInstance, so registered listeners
		// persist for the process.
		if (sInstance == null) {
			sInstance = new AppCallback();
		}
		return sInstance;
	}

	public void login() {
		if (null != mLoginCallbackListener) {
			mLoginCallbackListener.onLogin();
		}
	}

	public void share(String jsonParam) {
		if (null != mShareCallbackListener) {
			// jsonParam must hold a JSON object: a parse error or a non-object value throws here,
			// before the listener is called.
			JsonElement je = new JsonParser().parse(jsonParam);
			JsonObject jsonObj = je.getAsJsonObject();
			ShareData responseData = new Gson().fromJson(jsonObj,
					ShareData.class);
			mShareCallbackListener.onShare(responseData.title,
					responseData.message, responseData.url,
					responseData.img_url, responseData.media_url);
		}
	}

	public void pay(String jsonParam, String paytype) {

		// Only the "pay_app" type is forwarded; a missing listener, another type or an empty
		// jsonParam returns silently, and paytype must not be null since equals is called on it.
		if (null == mIPayCallbackListener
				|| !paytype.equals("pay_app")
				|| TextUtils.isEmpty(jsonParam)) {
			return;
		}

		PayData payData = new Gson().fromJson(jsonParam, PayData.class);
		// Gson yields null when the text holds no JSON value, such as whitespace only, which
		// TextUtils.isEmpty lets through; the listener is then skipped.
		if (payData != null) {
			mIPayCallbackListener.onPay(payData.orderno, payData.total_fee,
					payData.subject, payData.description, payData.timestamp,
					payData.open_id, payData.app_key, payData.signature);
		}
	}

	public void getTicket() {
		if (null != mTicketCallbackListener) {
			mTicketCallbackListener.onGetTicket();
		}
	}

	public void registerCallback(String callbackname,
			IHGameEventCallback callback) {
		// A listener is stored only when its runtime type matches the interface for that name; a
		// null or mismatched callback or an unknown name leaves the current one unchanged, and a
		// second registration replaces the first; callbackname must not be null.
		if (callbackname.equals("login")) {

			if (null != callback && callback instanceof HGameCallbackListener.ILogin) {
				mLoginCallbackListener = (HGameCallbackListener.ILogin) callback;
			}

		} else if (callbackname.equals("pay")) {

			if (null != callback && callback instanceof HGameCallbackListener.IPay) {
				mIPayCallbackListener = (HGameCallbackListener.IPay) callback;
			}

		} else if (callbackname.equals("share")) {

			if (null != callback && callback instanceof HGameCallbackListener.IShare) {
				mShareCallbackListener = (HGameCallbackListener.IShare) callback;
			}

		} else if (callbackname.equals("ticket")) {

			if (null != callback && callback instanceof HGameCallbackListener.ITicket) {
				mTicketCallbackListener = (HGameCallbackListener.ITicket) callback;
			}

		}
	}

	public String getAppSupportedInterface() {
		// Action name to availability: the four listener-backed entries are true only when
		// registered, the rest always true; with only a pay listener set, showPayView is true and
		// showLoginView, showShareView and getTicket are false.
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		map.put("showLoginView", mLoginCallbackListener != null);
		map.put("showPayView", mIPayCallbackListener != null);
		map.put("showShareView", mShareCallbackListener != null);
		map.put("getTicket", mTicketCallbackListener != null);
		map.put("backToApp", true);
		map.put("createShortCut", true);
		map.put("gameInfo", true);
		map.put("pageConfig", true);
		map.put("goToUrl", true);
		map.put("showSSOLoginView", true);
		map.put("getMicroClientInfo", true);
		JSONObject object = new JSONObject(map);
		return object.toString();
	}

	public boolean isAppSupportedInterface(String callbackName) {
		// Only the four listener-backed names can return true; any other name returns false, and
		// callbackName must not be null.
		boolean result = false;
		if (callbackName.equals("showPayView")) {
			result = (mIPayCallbackListener != null);
		} else if (callbackName.equals("showLoginView")) {
			result = (mLoginCallbackListener != null);
		} else if (callbackName.equals("showShareView")) {
			result = (mShareCallbackListener != null);
		} else if (callbackName.equals("getTicket")) {
			result = (mTicketCallbackListener != null);
		}
		return result;
	}
}
