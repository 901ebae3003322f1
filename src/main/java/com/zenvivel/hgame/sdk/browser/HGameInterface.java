/*
 * Lets the web view and the plugins reach their hosting activity without depending on
 * HGameActivity, which implements this interface; HGameWebView casts its Activity to this type.
 */
package com.zenvivel.hgame.sdk.browser;

import android.app.Activity;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * What the web view and the plugins need from the activity that hosts them.
 */
public interface HGameInterface {

	/**
	 * A handler's result for apiName (e.g. "payCallback"), handed on to the plugins.
	 */
	public void onPostResult(String apiName, HGamePluginResult result);

	public Object onMessage(String id, Object data);

	public Activity getActivity();
}
