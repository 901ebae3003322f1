/*
 * Receives login outcomes from LoginEvent, one method per complete, fail or cancel code.
 */
package com.zenvivel.hgame.sdk.callback;

public interface OnLoginListener {

	public void onLoginComplete(LoginResult data);

	public void onLoginFail(LoginResult data);

	public void onLoginCancel(LoginResult data);
}
