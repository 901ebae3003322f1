/*
 * Share outcome callbacks, one each for complete, fail and cancel, each receiving a ShareResult.
 */
package com.zenvivel.hgame.sdk.callback;

public interface OnShareListener {
	public void onShareComplete(ShareResult data);

	public void onShareFail(ShareResult data);

	public void onShareCancel(ShareResult data);
}
