/*
 * Runs Alipay payment and account checks on new threads and turns their outcomes into plugin
 * results for the callback context. pay and check each start a thread that calls PayTask and posts
 * a Message to mHandler. mHandler parses pay strings into success, cancel or fail results and
 * shows a toast, and passes the account-check Boolean through as data. isAlipayExist is the one
 * call that stays on the caller's thread. mContext is cast to Activity for every PayTask.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

public class AliPayHandler {
	public static final String TAG = "alipay-sdk";
	private Context mContext;
	private HGamePluginCallbackContext mCallbackContext;

	/**
	 * Message codes that the worker threads put in msg.what; RQF_PAY and RQF_LOGIN share one
	 * branch in handleMessage.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;
	private static final int RQF_EXIST = 3;

	public AliPayHandler(Activity activity,
			HGamePluginCallbackContext callbackContext) {
		mContext = activity;
		mCallbackContext = callbackContext;
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case RQF_PAY:
			case RQF_LOGIN: {
				AliPayResult result = new AliPayResult((String) msg.obj);
				
				String r = result.parseResult();
				if (r != null) {
					// parseResult is expected to give "code text"; if the text itself contains a
					// space the split yields more than two parts, and then no result is sent and
					// no toast is shown.
					String[] res = r.split(" ");
					if (res != null && res.length == 2) {
						// Code "1" is success, "2" is cancel, and any other code is a failure,
						// e.g. "1 ok" sends SUCCESS with data "ok".
						if (res[0].equals("1")) {
							sendAliPaySuccessResult(res[1]);
						} else if (res[0].equals("2")) {
							sendAliPayCancelResult(res[1]);
						} else {
							sendAliPayFailResult(res[1]);
						}

						Toast.makeText(mContext, res[1], Toast.LENGTH_SHORT)
								.show();
					}
				}

				break;
			}
			case RQF_EXIST:
				// check(): data is whether the device has an Alipay account.
				if(mCallbackContext != null) {
					// msg.obj here is the Boolean boxed by check(), passed on as the result data.
					mCallbackContext.sendPluginResult(new HGamePluginResult(HGamePluginResult.Status.SUCCESS, "success", null, msg.obj));
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	private void sendAliPaySuccessResult(String payResultData) {
		if(mCallbackContext != null) {
			HGamePluginResult aliPaySuccessResult = new HGamePluginResult(HGamePluginResult.Status.SUCCESS, "success", "支付成功", payResultData);
			mCallbackContext.sendPluginResult(aliPaySuccessResult);
		}
	}
	
	private void sendAliPayFailResult(String payResultData) {
		
		if(mCallbackContext != null) {
			HGamePluginResult aliPayFailResult = new HGamePluginResult(HGamePluginResult.Status.ERROR, "fail:" + payResultData, "支付失败", payResultData);
			mCallbackContext.sendPluginResult(aliPayFailResult);
		}
	}
	
	private void sendAliPayCancelResult(String payResultData) {
		if(mCallbackContext != null) {
			HGamePluginResult aliPayCancelResult = new HGamePluginResult(HGamePluginResult.Status.CANCEL, "cancel", "支付取消", payResultData);
			mCallbackContext.sendPluginResult(aliPayCancelResult);
		}
	}

	/**
	 * PayTask.pay returns its result string directly, so the call runs on a new thread and the
	 * string comes back to mHandler as an RQF_PAY message.
	 */
	public void pay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo);
				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Runs synchronously on the caller's thread; the answer depends only on whether getVersion
	 * returned a non-empty string, and the account-check result is not used.
	 */
	public boolean isAlipayExist() {
		PayTask payTask = new PayTask((Activity) mContext);
		String alipayVersionStr = payTask.getVersion();
		
		payTask.checkAccountIfExist();
		
		return !TextUtils.isEmpty(alipayVersionStr);
	}

	/**
	 * check whether the device has authentication alipay account.
	 */
	public void check() {
		// The account lookup runs on a new thread, and its Boolean reaches mHandler as an
		// RQF_EXIST message.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask((Activity) mContext);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = RQF_EXIST;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
	
}
