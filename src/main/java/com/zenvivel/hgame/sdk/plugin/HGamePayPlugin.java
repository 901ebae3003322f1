/*
 * Exposes payment to the web page as a plugin with two actions registered under "Pay". checkPay is
 * answered synchronously with a JSON map of which payment types are on. showPayView hands order
 * data to an Alipay or WeChat handler and names the callback hdJsConn.payCallback. Results posted
 * under payCallback are forwarded by onPostResult to the web view under that name, and unknown
 * actions fall through to the HGamePlugin base.
 */
package com.zenvivel.hgame.sdk.plugin;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.callback.AppCallback;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.pay.AliPayHandler;
import com.zenvivel.hgame.sdk.plugin.ext.pay.PayArguments;
import com.zenvivel.hgame.sdk.plugin.ext.pay.WxPayHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HGamePayPlugin extends HGamePlugin {

    public static final String PAY_CALL_BACK = "payCallback";

    public HGamePayPlugin() {

    }

    @Override
    public void pluginInitialize() {

        // The same strings that syncExecute and execute test for.
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("checkPay");
        actionList.add("showPayView");
        HGamePluginConfig.registerAction("Pay", actionList);
    }

    @Override
    public Object syncExecute(String action, String rawArgs,
            HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("checkPay")) {
            return this.checkPay();
        } else {
            return super.syncExecute(action, rawArgs, callbackContext);
        }
    }

    @Override
    public boolean execute(String action, String rawArgs,
            HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("showPayView")) {
            callbackContext.setCallbackName("hdJsConn." + PAY_CALL_BACK);
            // rawArgs is a JSON object whose payData and payType fields Gson reads into
            // PayArguments.
            PayArguments payArgs = new Gson().fromJson(rawArgs,
                    PayArguments.class);
            this.showPayView(payArgs.payData, payArgs.payType, callbackContext);
            return true;
        }

        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public Object onPostResult(String action, HGamePluginResult result) {
        // A null result, or any other action, falls through to the base class.
        if (action.equals(PAY_CALL_BACK) && result != null) {
            mWebView.sendPluginResult(result, "hdJsConn." + PAY_CALL_BACK,
                    "1");
            return true;
        }

        return super.onPostResult(action, result);
    }

    private String checkPay() {
        Map<String, Boolean> payImplStates = new HashMap<String, Boolean>();
        // Fixed flags: only alipay_sdk is true, while pay_app depends on whether the app reports
        // support for showPayView.
        payImplStates.put("alipay_sdk", true);
        payImplStates.put("pay_weixin_sdk", false);
        payImplStates.put("pay_weixin", false);
        payImplStates.put("pay_app", AppCallback.getInstance()
                .isAppSupportedInterface("showPayView"));
        payImplStates.put("pay_yinlian", false);
        payImplStates.put("pay_ipay", false);
        // Gives text such as {"alipay_sdk":true,"pay_weixin_sdk":false,...}; key order follows the
        // HashMap and is not fixed.
        JSONObject object = new JSONObject(payImplStates);
        return object.toString();
    }

    private void showPayView(String payData, String payType,
            HGamePluginCallbackContext callbackContext) {
        // Any payType other than these two is ignored, and nothing is started for it.
        if (payType.equals("alipay_sdk")) {
            AliPayHandler aliPayHandler = new AliPayHandler(
                    this.mActivityInterface.getActivity(),
                    callbackContext);
            aliPayHandler.pay(payData);
        } else if (payType.equals("pay_weixin_sdk")) {
            WxPayHandler wxPayHandler = new WxPayHandler(this.mActivityInterface.getActivity());
            wxPayHandler.pay(payData);
        }
    }
}
