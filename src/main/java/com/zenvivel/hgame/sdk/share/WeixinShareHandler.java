/*
 * Shares a web-page link to WeChat, either to a chat session (type "wx") or to the timeline (type
 * "wxtl"). share() checks the type and that WeChat is installed, then wraps the ShareData in a
 * Message and hands it to a background task that tries to download the thumbnail from img_url.
 * That task always posts the Message to shareHandler, which builds the web-page message and sends
 * the request. The thumbnail is the downloaded bitmap, or the bundled app icon if none arrived.
 * WeChat's reply comes back later through onHandleSentMessageResponse, which turns it into a
 * result code for the SDK.
 */
package com.zenvivel.hgame.sdk.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.model.ShareData;
import com.zenvivel.hgame.sdk.util.ImageUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

public class WeixinShareHandler {	
	private static final String TAG = "WeixinShareHandler";
	
	private Context mContext;
	private IWXAPI mWXapi;
	
	/**
	 * Bundle key for the downloaded bitmap in the Message data; if nothing is stored under it, the
	 * handler falls back to the app icon.
	 */
	private static final String DOWNLOAD_ICON = "bundle_download_icon"; 
	private static final int CREATE_SHARE_DATA = 1;
	
	public WeixinShareHandler(Context context) {
		mContext = context;
		mWXapi = WXAPIFactory.createWXAPI(context, HGameSDKAndroid.gethGameWXAppKey());
	}
	
	/**
	 * Owns the Message it is given until the end of doInBackground, where it sends it exactly
	 * once, whether or not the download worked.
	 */
	class DownloadShareIcon extends AsyncTask<String, Void, Void> {
		
		private String iconUserAgent;
		private Message iconMessage;
		
		public DownloadShareIcon(Message message, String ua) {
			iconMessage = message; 
			this.iconUserAgent = ua;
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];

			if (iconMessage != null) {		
				AndroidHttpClient client = null;
				HttpGet getRequest = null;
				try {
					client = AndroidHttpClient.newInstance(iconUserAgent);

					getRequest = new HttpGet(url);		
					// Following redirects lets an image URL that forwards elsewhere still produce
					// a bitmap.
					HttpClientParams.setRedirecting(client.getParams(), true); //set redirecting
					HttpResponse response = client.execute(getRequest);
					if (response.getStatusLine().getStatusCode() == 200) {
						final HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream inputStream = entity.getContent();
							if (inputStream != null) {

								// decodeStream yields null for bytes that are not an image;
								// storing that null still leads the handler to the app-icon
								// fallback.
								Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
								if (iconMessage != null) {
									iconMessage.getData().putParcelable(DOWNLOAD_ICON, bitmap);
								}
							}
						}
					}

				} catch (Exception e) {
					// Any failure aborts the request and leaves no bitmap in the bundle, so the
					// share goes ahead with the fallback icon.
					if (getRequest != null) {
						getRequest.abort();
					}
				} finally {
					if (client != null) {
						client.close();
						client = null;
					}
				}
			}

			// Sending even after a failed download means the share is never lost just because the
			// icon could not be fetched.
			if (iconMessage != null)
				iconMessage.sendToTarget();

			return null;
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this object, and message building runs there.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case CREATE_SHARE_DATA:
				if(msg.obj != null) {
					Bundle bundle = msg.getData();					
					ShareData shareData = (ShareData) msg.obj;
					
					WXWebpageObject webpageObject = new WXWebpageObject();
					webpageObject.webpageUrl = shareData.url;
					WXMediaMessage msgObject = new WXMediaMessage(webpageObject);
					msgObject.title = shareData.title;
					msgObject.description = shareData.message;
					// No downloaded icon, so the raw app-icon resource is decoded and shrunk to
					// 100x100. The source bitmap and stream are then released because only the
					// scaled copy is kept.
					if(bundle.get(DOWNLOAD_ICON) == null){
						InputStream in = mContext.getResources().openRawResource(HGameSDKAndroid.gethGameIconResId());
						BitmapDrawable thumbDrawable = new BitmapDrawable(in); 
						Bitmap thumbBmp = thumbDrawable.getBitmap();
						Bitmap thumb = Bitmap.createScaledBitmap(thumbBmp, 100, 100, true);
						thumbBmp.recycle();
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						msgObject.thumbData = ImageUtils.bitmapToByteArray(thumb, true);
					}else{
						Bitmap thumb = (Bitmap) bundle.get(DOWNLOAD_ICON);
						Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 100, 100, true);
						msgObject.thumbData = ImageUtils.bitmapToByteArray(scaledThumb, true);
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Gives a tag such as "webapage" followed by the current time in milliseconds,
					// so each request gets its own transaction.
					req.transaction = buildTransaction("webapage");
					req.message = msgObject;
					
					// Only "wx" and "wxtl" get this far, because share() rejects every other type.
					if(shareData.type.equals("wx")){
						req.scene = SendMessageToWX.Req.WXSceneSession;
					} else if (shareData.type.equals("wxtl")) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					mWXapi.sendReq(req);
				}	
				break;
			}
		}
	};

	/**
	 * A null ShareData or an unsupported type returns silently. The app is registered on every
	 * call, before the install check.
	 */
	public void share(final ShareData shareData) {
		if (shareData == null || 
				!(shareData.type.equals("wx") || shareData.type.equals("wxtl"))) {
			return;
		}
		mWXapi.registerApp(HGameSDKAndroid.gethGameWXAppKey());
		if (!mWXapi.isWXAppInstalled()) {
			// If WeChat is missing, only a toast is shown, and no result is reported.
			Toast.makeText(mContext, "请安装微信！", Toast.LENGTH_SHORT).show();
		}else {
			Message shareMsg = Message.obtain(shareHandler, CREATE_SHARE_DATA);
			shareMsg.obj = shareData;
			DownloadShareIcon articleIconDownloadTask = new DownloadShareIcon(shareMsg, null);
			// img_url is the task's only parameter.
			articleIconDownloadTask.execute(new String[] {shareData.img_url});
		}
	}
	
	private String buildTransaction(final String type) {
		// With "webapage" at time 1234 this returns "webapage1234"; with an empty or null type it
		// returns just "1234".
		return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * ERR_OK is reported as 768, a user cancel as 770, and any other error code as 769, always
	 * with an empty message.
	 */
	public void onHandleSentMessageResponse(BaseResp resp) {
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			HGameSDKAndroid.shareResult(768, "");
		}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
			HGameSDKAndroid.shareResult(770, "");
		}else {
			HGameSDKAndroid.shareResult(769, "");
		}
	}
}
