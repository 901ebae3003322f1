/*
 * Receives SSO login outcomes from SSOLoginEvent, one method each for complete, fail and cancel.
 */
package com.zenvivel.hgame.sdk.callback;

public interface OnSSOLoginCallback {

	public void onSSOLoginComplete(SSOLoginResult data);

	public void onSSOLoginFail(SSOLoginResult data);

	public void onSSOLoginCancel(SSOLoginResult data);
}
