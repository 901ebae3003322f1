/*
 * Binds one exec call's callback id to the web view, so that a plugin can answer the page later by
 * passing a result to sendPluginResult.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

/**
 * Carries one exec call's callback id and the page function that answers it.
 */
public class HGamePluginCallbackContext {

	private final String callbackId;
	private final HGameWebView webView;
	/**
	 * The name is read only when a result is sent, so setCallbackName has to run before
	 * sendPluginResult to take effect.
	 */
	private String callbackName = "hdJsConn.callback";

	public HGamePluginCallbackContext(String callbackId, HGameWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void setCallbackName(String callbackName) {
		this.callbackName = callbackName;
	}

	/**
	 * Calls callbackName(callbackId, result) in the page.
	 */
	public void sendPluginResult(HGamePluginResult result) {
		webView.sendPluginResult(result, callbackName, callbackId);
	}
}
