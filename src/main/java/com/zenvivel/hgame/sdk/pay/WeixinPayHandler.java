/*
 * Turns a JSON order from the game into a WeChat Pay request, and maps the WeChat pay response
 * back to HGameSDKAndroid.payResult codes. The constructor creates the IWXAPI only when an app key
 * is configured. pay() parses the JSON with Gson and passes it to sentMessageToWX, which registers
 * the app and sends a PayReq. The answer arrives separately through onHandlePayResponse.
 */
package com.zenvivel.hgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.model.WXPayData;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinPayHandler {
    public static final String TAG = "weixin_pay";
    /**
     * Static, so every instance shares the API object made by the most recent constructor that
     * found a non-empty app key.
     */
    private static IWXAPI wxApi;
    private Context mContext;

    public WeixinPayHandler(Context context) {
        if(!TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppKey())){
           wxApi = WXAPIFactory.createWXAPI(context, HGameSDKAndroid.gethGameWXAppKey());
        }
        mContext = context;
    }

    public void pay(String orderInfo) {
        WXPayData responseData = new Gson().fromJson(orderInfo, WXPayData.class);
        sentMessageToWX(responseData);
    }

    public void onHandlePayResponse(BaseResp resp){
        // 5: pay response type
        if (resp.getType() == 5) {
            Log.d("onHandlePayResponse", "BaseResp:" + resp.toString());
            Log.d("onHandlePayResponse", "errCode:" + resp.errCode + ",errStr:" + resp.errStr);
            // ERR_OK maps to 512, user cancel to 514, and send failure or unsupported to 513; any
            // other error code reports nothing to the SDK.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK){
                HGameSDKAndroid.payResult(512, resp.errStr);
            }else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                //取消支付
                HGameSDKAndroid.payResult(514, resp.errStr);
            }else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED){
                HGameSDKAndroid.payResult(513, resp.errStr);
            }else if (resp.errCode == BaseResp.ErrCode.ERR_UNSUPPORT){
                //不支持错误
                HGameSDKAndroid.payResult(513, resp.errStr);
            }
        }
    }

    public void sentMessageToWX(WXPayData wxPayResponseData) {
        Log.d("Test", "sentMessageToWX");
        wxApi.registerApp(HGameSDKAndroid.gethGameWXAppKey());

        PayReq req = new PayReq();
        req.appId = HGameSDKAndroid.gethGameWXAppKey();
        req.partnerId = wxPayResponseData.partnerid;
        req.prepayId= wxPayResponseData.prepayid;
        req.nonceStr= wxPayResponseData.noncestr;
        // Converted to text because PayReq takes the timestamp as a String.
        req.timeStamp= String.valueOf(wxPayResponseData.timestamp);
        req.sign= wxPayResponseData.sign;
        // A fixed value; unlike the other fields it does not come from the order JSON.
        req.packageValue = "Sign=WXPay";
        wxApi.sendReq(req);
    }
}
