/*
 * Shares a link to QQ through the Tencent SDK. share accepts only data whose type is "qq", makes a
 * Tencent instance with the configured app id, and calls onSendShareData with no bundle. The
 * title, summary, link, image URL and app name go into a Bundle, and shareToQQ is run on the
 * Activity's UI thread. BaseUiListener reports each outcome as a "shareCallback" result through
 * HGameSDKAndroid.onPostResult, not through the callback context.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareHandler extends ThirdShareHandler {
	/**
	 * Created anew on every share before onSendShareData runs, which reads it inside the posted
	 * Runnable.
	 */
	private Tencent mTencent;

	public QQShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
		super(context, callbackContext);
	}

	@Override
	public void share(ShareData shareData) {
		// A null type here throws; only type "qq" proceeds.
		if(shareData != null && shareData.type.equals("qq")){
			mTencent = Tencent.createInstance(HGameSDKAndroid.gethGameQQAppId(),mContext);
			onSendShareData(null, shareData);
		}
	}
	
	@Override
	public void onHandleShareResponse(Object object) {
	}
	
	@Override
	public void onSendShareData(Bundle bundle, ShareData shareData) {
		final Bundle params = new Bundle();
		
		params.putString("title", shareData.title);
		params.putString("summary", shareData.message);
		params.putString("targetUrl", shareData.url);
		params.putString("imageUrl", shareData.img_url);
		params.putString("appName", HGameSDKAndroid.gethGameMicroClientName());
		
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ((Activity) mContext, params, new BaseUiListener() );
			}
		});
	}
	
	/**
	 * Each outcome maps to SUCCESS, ERROR or CANCEL with an empty data string.
	 */
	class BaseUiListener implements IUiListener{

		@Override
		public void onComplete(Object o) {
			HGamePluginResult result = new HGamePluginResult(HGamePluginResult.Status.SUCCESS,"success", "分享成功", "");
			HGameSDKAndroid.onPostResult("shareCallback", result);
		}

		@Override
		public void onError(UiError uiError) {
			HGamePluginResult result = new HGamePluginResult(HGamePluginResult.Status.ERROR,"error", "分享失败", "");
			HGameSDKAndroid.onPostResult("shareCallback", result);
		}

		@Override
		public void onCancel() {
			HGamePluginResult result = new HGamePluginResult(HGamePluginResult.Status.CANCEL,"cancel", "分享取消", "");
			HGameSDKAndroid.onPostResult("shareCallback", result);
		}

	}

}
