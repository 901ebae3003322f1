/*
 * Defines the base class every plugin extends. The manager builds a plugin with the no-argument
 * constructor, wires it to the web view and activity interface through privateInitialize, and then
 * drives it through execute or syncExecute for page calls and through the lifecycle hooks for
 * activity events. Every hook here is a no-op or returns false or null, so a subclass overrides
 * only the calls it serves.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import android.content.Intent;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.base.HGameWebView;

import org.json.JSONException;

/**
 * Base of every plugin. The manager creates a plugin with its no-argument constructor and then
 * calls privateInitialize; subclasses override only what they handle.
 */
public class HGamePlugin {

	/**
	 * Both fields stay null until privateInitialize sets them, so a subclass constructor must not
	 * use them; pluginInitialize is the first point where they hold values.
	 */
	protected HGameWebView mWebView;
	protected HGameInterface mActivityInterface;

	/**
	 * Called by the manager once the plugin exists; ends with pluginInitialize.
	 */
	public final void privateInitialize(HGameWebView webView, HGameInterface activityInterface) {
		this.mWebView = webView;
		this.mActivityInterface = activityInterface;
		// Runs last, so an override of pluginInitialize already sees both fields assigned; the
		// method is final, so no subclass can change this order.
		pluginInitialize();
	}

	protected void pluginInitialize() {
	}

	/**
	 * Returns whether the action is known; the base knows none.
	 */
	public boolean execute(String action, String rawArgs,
			HGamePluginCallbackContext callbackContext) throws JSONException {
		// False marks the action as unknown. In GameScreenTest, an unknown Pay action reaches the
		// page on the default callback as invalid_action with code -2.
		return false;
	}

	/**
	 * Answers an action at once; the base answers null.
	 */
	public Object syncExecute(String action, String rawArgs,
			HGamePluginCallbackContext callbackContext) throws JSONException {
		return null;
	}

	/**
	 * Returns non-null when this plugin took the result.
	 */
	public Object onPostResult(String action, HGamePluginResult result) {
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onResume(boolean multitasking) {
	}

	public void onPause(boolean multitasking) {
	}

	public void onDestroy() {
	}

	/**
	 * Returns non-null when this plugin answered the message.
	 */
	public Object onMessage(String id, Object data) {
		return null;
	}

	public void onReset() {
	}
}
