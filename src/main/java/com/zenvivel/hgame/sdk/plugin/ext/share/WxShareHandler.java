/*
 * Shares a web page to WeChat chats or Timeline. share accepts type "wx" or "wxtl", registers the
 * app key, and then calls the base share flow. onSendShareData builds the web-page message with a
 * 100x100 thumbnail from a downloaded icon or the app icon. It sets the scene from the type and
 * sends the request. The WeChat response, delivered as a BaseResp to onHandleShareResponse,
 * becomes a "shareCallback" result.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.util.ImageUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

public class WxShareHandler extends ThirdShareHandler{

	/**
	 * One API instance is created per handler with the configured app key and is reused for every
	 * share.
	 */
	private IWXAPI mWXapi;

	public WxShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
		super(context, callbackContext);
		mWXapi = WXAPIFactory.createWXAPI(context, HGameSDKAndroid.gethGameWXAppKey());
	}
	
	public WxShareHandler(Context context) {
		super(context);
		mWXapi = WXAPIFactory.createWXAPI(context, HGameSDKAndroid.gethGameWXAppKey());
	}

	@Override
	public void share(ShareData shareData) {
		if(shareData != null && (shareData.type.equals("wx")||
				shareData.type.equals("wxtl"))){
			// The app is registered again before each accepted share, ahead of the base flow that
			// sends the request.
			mWXapi.registerApp(HGameSDKAndroid.gethGameWXAppKey());
			super.share(shareData);
		}
	}
	
	@Override
	public void onHandleShareResponse(Object object) {
		// The object must be a BaseResp, or the cast throws.
		BaseResp baseResp = (BaseResp)object;
		// Any code other than ERR_OK or ERR_USER_CANCEL is reported as a failure.
		if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
			HGamePluginResult resultOK = new HGamePluginResult(HGamePluginResult.Status.SUCCESS,"success", "分享成功", "");
			HGameSDKAndroid.onPostResult("shareCallback", resultOK);
		}
		else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			HGamePluginResult resultCancel = new HGamePluginResult(HGamePluginResult.Status.CANCEL,"cancel", "分享取消", "");
			HGameSDKAndroid.onPostResult("shareCallback", resultCancel);
		}
		else{
			HGamePluginResult resultFail = new HGamePluginResult(HGamePluginResult.Status.ERROR,"error", "分享失败", "");
			HGameSDKAndroid.onPostResult("shareCallback", resultFail);			
		}
	}

	@Override
	public void onSendShareData(Bundle bundle, ShareData shareData) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = shareData.url;
		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
		mediaMessage.title = shareData.title;
		mediaMessage.description = shareData.message;
		
		
		// The bundle must be non-null. Without a downloaded icon, the app icon resource is decoded
		// and scaled to 100x100; either way the thumbnail reaches thumbData as bytes through
		// ImageUtils.
		if(bundle.get("bundle_download_icon") == null){
			InputStream is = mContext.getResources().openRawResource(HGameSDKAndroid.gethGameIconResId());   
			BitmapDrawable bmpDraw = new BitmapDrawable(is);
			Bitmap bmp = bmpDraw.getBitmap();
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mediaMessage.thumbData = ImageUtils.bitmapToByteArray(thumbBmp,true);
		}
		else{
			Bitmap bitmap = (Bitmap)bundle.get("bundle_download_icon");
			Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			
			mediaMessage.thumbData = ImageUtils.bitmapToByteArray(thumbBitmap,true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webapage");
		req.message = mediaMessage;

		// "wx" sends to a chat session and "wxtl" to Timeline; any other type leaves req.scene at
		// its default.
		if(shareData.type.equals("wx")){
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		else if(shareData.type.equals("wxtl")){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;			
		}
		mWXapi.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// The type is prefixed to the current milliseconds, e.g. "webapage" at 12345 gives
		// "webapage12345"; a null or empty type gives just "12345".
		return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
