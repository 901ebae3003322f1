/*
 * Handles WeChat pay responses by turning the SDK's error code into an HGamePluginResult and
 * posting it to payCallback through HGameSDKAndroid. The rest of the payment flow comes from
 * WeixinPayHandler.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.content.Context;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.pay.WeixinPayHandler;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat payment whose answer goes to the global "payCallback" instead of payResult.
 */
public class WxPayHandler extends WeixinPayHandler {

	public WxPayHandler(Context context) {
		super(context);
	}

	/**
	 * Only pay responses (type 5) count: 0 posts success, -2 cancel, -3 and -5 error; any other
	 * code posts nothing. The data is the response's errStr.
	 */
	@Override
	public void onHandlePayResponse(BaseResp resp) {
		if (resp.getType() != 5) {
			return;
		}
		// result stays null for any code outside the four listed, which is how those responses end
		// up posting nothing.
		HGamePluginResult result = null;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			result = new HGamePluginResult(HGamePluginResult.Status.SUCCESS, "success", "支付成功", resp.errStr);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			result = new HGamePluginResult(HGamePluginResult.Status.CANCEL, "cancel", "支付取消", resp.errStr);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED
				|| resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT) {
			// Both a failed send and an unsupported request map to ERROR, which the page sees as
			// code -2 with the message fail.
			result = new HGamePluginResult(HGamePluginResult.Status.ERROR, "fail", "支付失败", resp.errStr);
		}
		if (result != null) {
			HGameSDKAndroid.onPostResult("payCallback", result);
		}
	}
}
