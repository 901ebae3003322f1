/*
 * Shares a web page to Weibo through whichever of three routes the device allows. The constructors
 * create and register the Weibo share API, and share passes only type "weibo" to the base share
 * flow. onSendShareData picks the route. With an installed client that supports multi-messages, a
 * web page and an image are sent; with an older client, a single web-page message is sent. With no
 * client, an SSO login runs first and the share is sent with its access token. Outcomes return
 * either as an Intent through onHandleShareResponse or as login failure or cancel from the SSO
 * listener. In both cases they are posted as "shareCallback" results. onActivityResult must be
 * forwarded here for the SSO login to finish.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.login.SinaSSOLoginHandler;
import com.zenvivel.hgame.sdk.util.LOG;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WeiboShareHandler extends ThirdShareHandler {

	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Set only when the SSO route runs; until then onActivityResult forwards nothing.
	 */
	private SinaSSOLoginHandler mSinaSSOLoginHandler; 

	public WeiboShareHandler(Context context) {
		super(context);
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, HGameSDKAndroid.gethGameWeiboAppKey());
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp(); 
		// Weibo SDK logging is switched on only by this constructor.
		LogUtil.enableLog();

	}

	public WeiboShareHandler(Context context,
			HGamePluginCallbackContext callbackContext) {
		super(context, callbackContext);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, HGameSDKAndroid.gethGameWeiboAppKey());

		mWeiboShareAPI.registerApp(); 
		
	}

	@Override
	public void share(ShareData shareData) {
		if(shareData != null && shareData.type.equals("weibo")){
			super.share(shareData);
		}
	}
	
	@Override
	public void onHandleShareResponse(Object object) {
		// The object must be an Intent, or the cast throws.
		Intent intent = (Intent) object;
		mWeiboShareAPI.handleWeiboResponse(intent, new IWeiboHandler.Response() {
			@Override
			public void onResponse(BaseResponse baseResp) {
				// Only codes 0, 1 and 2 post a result; any other code posts nothing.
				switch (baseResp.errCode) {
				case 0:
					LOG.d("TEST", "ERR_OK");
					
					HGamePluginResult resultOK = new HGamePluginResult(HGamePluginResult.Status.SUCCESS,"success", "分享成功", "");
					HGameSDKAndroid.onPostResult("shareCallback", resultOK);
					break;
				case 1:
					LOG.d("TEST", "ERR_CANCEL");
					
					HGamePluginResult resultCancel = new HGamePluginResult(HGamePluginResult.Status.CANCEL,"cancel", "分享取消", "");
					HGameSDKAndroid.onPostResult("shareCallback", resultCancel);
					break;
				case 2:
					LOG.d("TEST", "ERR_FAIL");
					
					HGamePluginResult resultFail = new HGamePluginResult(HGamePluginResult.Status.ERROR,"error", "分享失败", "");
					HGameSDKAndroid.onPostResult("shareCallback", resultFail);
					break;
				}
			}
		});
	}

	@Override
	public void onSendShareData(Bundle bundle, ShareData shareData) {

		//判断是否安装微博客户端
		boolean isSinaInstall = mWeiboShareAPI.isWeiboAppInstalled();
		//判断微博是否支持多专注方式
		boolean isSupportMulite = mWeiboShareAPI.getWeiboAppSupportAPI() > 10351;
		
		// An installed client that supports multi-messages gets shareWeiboClientWithMulite, an
		// older one gets shareWeiboClient, and without the client the share goes through SSO.
		if(isSinaInstall&&isSupportMulite){
			//微博客户端存在，并且支持多图分享
			shareWeiboClientWithMulite(bundle, shareData);
		}
		else if(isSinaInstall&&!isSupportMulite){
			//微博客户端存在，但是微博不支持多图分享
			shareWeiboClient(bundle, shareData);
		}
		else if(!isSinaInstall){
			//微博不存在 启动 登陆微博进行分享
			shareWeiboWithSSO(bundle, shareData);
		}
	}
	
	/**
	 * The bundle must be non-null, because its "bundle_download_icon" entry chooses the image
	 * source. The thumbnail is always scaled to 100x100.
	 */
	private void shareWeiboClientWithMulite(Bundle bundle, ShareData shareData){
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 2. 初始化网页对象
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareData.title;
		mediaObject.description = shareData.message;

		byte[] bytes = null;
		// 设置 Bitmap 类型的缩略图到网页对象里
		Bitmap thumbBitmap = null;
		// Without a downloaded icon, the app icon resource is decoded and scaled, and that 100x100
		// thumbnail is PNG-encoded as the image data.
		if(bundle.get("bundle_download_icon") == null){
			InputStream is = mContext.getResources().openRawResource(HGameSDKAndroid.gethGameIconResId());   
			BitmapDrawable bmpDraw = new BitmapDrawable(is);
			Bitmap bmp = bmpDraw.getBitmap();
			thumbBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//图片数据
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
			bytes = baos.toByteArray();	
		}
		else{
			//图片数据
			Bitmap bitmap = (Bitmap)bundle.get("bundle_download_icon");
			thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);  
			bytes = baos.toByteArray();
		}
		
		mediaObject.setThumbImage(thumbBitmap);
		mediaObject.actionUrl = shareData.url;
		mediaObject.defaultText = "";
		weiboMessage.mediaObject = mediaObject;
				
		// 初始化图片对象数据
		ImageObject imageObject = new ImageObject();
		imageObject.imageData = bytes;
		weiboMessage.imageObject = imageObject;

		// 3. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 4. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity)mContext, request);
	}
	
	/**
	 * Sends the same web page as the multi-message route but with no separate image object; the
	 * bundle must be non-null.
	 */
	private void shareWeiboClient(Bundle bundle, ShareData shareData){
		Bitmap thumbBitmap = null;
		if(bundle.get("bundle_download_icon") == null){
			InputStream is = mContext.getResources().openRawResource(HGameSDKAndroid.gethGameIconResId());   
			BitmapDrawable bmpDraw = new BitmapDrawable(is);
			Bitmap bmp = bmpDraw.getBitmap();
			thumbBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			//图片数据
			Bitmap bitmap = (Bitmap)bundle.get("bundle_download_icon");
			thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		}
		
		WeiboMessage weiboMessage = new WeiboMessage();

		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareData.title;
		mediaObject.description = shareData.message;
		
		mediaObject.setThumbImage(thumbBitmap);
		mediaObject.actionUrl = shareData.url;
		mediaObject.defaultText = "";
		weiboMessage.mediaObject = mediaObject;
		
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity)mContext, request);
	}
	
	/**
	 * Hands the sign-in's activity result to the SSO started by shareWeiboWithSSO.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSinaSSOLoginHandler != null) {
			mSinaSSOLoginHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A login failure or cancel posts a failed or cancelled shareCallback result. Only a successful
	 * login goes on to the share.
	 */
	private void shareWeiboWithSSO(final Bundle bundle, final ShareData shareData){
		// Each SSO share makes a new login handler and keeps it in the field, so onActivityResult
		// and the later token lookup reach this one.
		mSinaSSOLoginHandler = new SinaSSOLoginHandler(mContext,new SinaSSOLoginHandler.SinaLoginInterface() {
			
			@Override
			public void onSsoLoginSuccess(String code, String platform,
					String expiretime, String uid, String accesstoken,
					String refreshtoken) {
				onShareWeiboSSOLoginSuccess(bundle, shareData);
			}
			
			@Override
			public void onSsoLoginFail(String errReason) {
				HGameSDKAndroid.onPostResult("shareCallback", new HGamePluginResult(HGamePluginResult.Status.ERROR,"error", "分享失败", ""));
			}
			
			@Override
			public void onSsoLoginCancel(String msg) {
				HGameSDKAndroid.onPostResult("shareCallback", new HGamePluginResult(HGamePluginResult.Status.CANCEL,"cancel", "分享取消", ""));
			}
		});
		mSinaSSOLoginHandler.login();
	}
	
	/**
	 * Reached only from the login success callback, so mSinaSSOLoginHandler is set and supplies
	 * the access token. The thumbnail is built as in the other routes.
	 */
	private void onShareWeiboSSOLoginSuccess(Bundle bundle, ShareData shareData){
		Bitmap thumbBitmap = null;
		if(bundle.get("bundle_download_icon") == null){
			InputStream is = mContext.getResources().openRawResource(HGameSDKAndroid.gethGameIconResId());   
			BitmapDrawable bmpDraw = new BitmapDrawable(is);
			Bitmap bmp = bmpDraw.getBitmap();
			thumbBitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			//图片数据
			Bitmap bitmap = (Bitmap)bundle.get("bundle_download_icon");
			thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		}
		
		//赋值网页信息
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareData.title;
		mediaObject.description = shareData.message;
		
		// 设置 Bitmap 类型的缩略图到网页对象里
		mediaObject.setThumbImage(thumbBitmap);
		mediaObject.actionUrl = shareData.url;
		mediaObject.defaultText = "";

		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = mediaObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		//3. 创建授权信息
		AuthInfo authinfo = new AuthInfo(mContext, 
				HGameSDKAndroid.gethGameWeiboAppKey(),
				HGameSDKAndroid.gethGameWeiboCallbackUrl(),
				HGameSDKAndroid.gethGameWeiboScope());
		/**
		 * 第一个参数：上下文对象
		 * 第二个参数：发送的分享微博的请求
		 * 第三个参数：AuthInfo信息
		 * 第四个参数：登录之后得到的token
		 * 第五个参数：WeiboAuthListener接口
		 */
		mWeiboShareAPI.sendRequest((Activity)mContext, request, authinfo, mSinaSSOLoginHandler.getAccessToken().getToken(), new WeiboAuthListener(){
			@Override
			public void onComplete(Bundle bundle) {
				 // 获得 token
				Oauth2AccessToken.parseAccessToken(bundle);
				
			}
			@Override
			public void onWeiboException(WeiboException e) {
				
			}
			@Override
			public void onCancel() {
				
			}
		});
	}

	

}
