/*
 * Receives pay outcomes from PayEvent, one method per complete, fail or cancel code.
 */
package com.zenvivel.hgame.sdk.callback;

public interface OnPayListener {
	public void onPayComplete(PayResult data);

	public void onPayFail(PayResult data);

	public void onPayCancel(PayResult data);
}
