/*
 * Download lifecycle callbacks; none takes arguments, so progress carries no amount.
 */
package com.zenvivel.hgame.sdk.callback;

public interface OnDownloadListener {

	public void onDownloadStart();
	
	public void onDownloadProgress();
	
	public void onDownloadSuccess();
	
	public void onDownloadFail();
	
	public void onDownloadCancel();
}
