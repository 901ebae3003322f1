/*
 * Host-side handler for everything SDKCallback forwards: returning to the app, payment, shortcuts,
 * game and page settings, URL navigation, SSO login, sharing, client updates and cache clearing.
 */
package com.zenvivel.hgame.sdk.callback;

import com.zenvivel.hgame.sdk.model.GameInfo;
import com.zenvivel.hgame.sdk.model.PageConfig;
import com.zenvivel.hgame.sdk.model.ShareData;
import com.zenvivel.hgame.sdk.model.UpdateMicroClientInfo;

public interface SDKCallbackListener {

	public void backToApp();

	public void onPay(String jsonParam, String paytype);

	/**
	 * Order is imageUrl, name, url, unlike SDKCallback.createShortCut's name, url, imageUrl.
	 */
	public void createShortCut(String imageUrl, String name, String url);

	public void setGameInfo(GameInfo gameInfo);

	public void setPageConfig(PageConfig pageConfig);

	public void gotoUrl(String url);

	public void onSSOLogin(String loginType);

	public void onShareWeixin(ShareData shareData);

	public void onUpdateMicroClient(
			UpdateMicroClientInfo updateMicroClientInfo);

	public void onClearCache(boolean reload);
}
