/*
 * Runs the WeChat login through its SDK. login sends an authorization request tagged with a random
 * state, onHandleAuthResponse checks the returned state and code, and requestWXAccessTocken trades
 * the code for a token over ApiRequest. Outcomes end in the OnSSOResponseListener methods, and
 * each of those hands HGameSDKAndroid.ssoLoginResult a numeric code with a JSON string. The
 * expected state lives in a static field, so login must come before the response and all instances
 * share that state.
 */
package com.zenvivel.hgame.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.util.ApiRequest;
import com.zenvivel.hgame.sdk.util.Config;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeixinLoginHandler implements OnSSOResponseListener {

    private static final String TAG = "weixin_login";

    private static final String AUTH_STATE = "chuanqih5";

    private static final String PLATFORM_NAME = "WEIXIN";

    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Set by login and cleared by the first response, so a given state is accepted at most once;
     * volatile makes the write visible across threads.
     */
    private static volatile String sPendingState;

    private Context mContext;

    private IWXAPI mWXApi;

    public WeixinLoginHandler(Context context) {
        this.mContext = context;
        mWXApi = WXAPIFactory.createWXAPI(mContext, HGameSDKAndroid.gethGameWXAppKey());
    }

    public void login() {

        // The key is checked again here because the constructor creates the API even when the key
        // is empty.
        if(mWXApi == null || TextUtils.isEmpty(HGameSDKAndroid.gethGameWXAppKey())) {
            return;
        }

        mWXApi.registerApp(HGameSDKAndroid.gethGameWXAppKey());

        // 向微信发送授权申请消息
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // BigInteger(130, ...) is uniform in [0, 2^130), and base 32 carries five bits per digit,
        // so the suffix appended to the fixed prefix is at most 26 digits.
        final String state = AUTH_STATE + new BigInteger(130, STATE_RANDOM).toString(32);
        sPendingState = state;
        req.state = state;
        mWXApi.sendReq(req);
    }

    public void onHandleAuthResponse(BaseResp baseResp) {
        // 1 is the SendAuth command type
        if (baseResp.getType() == 1) {
            SendAuth.Resp resp    = (SendAuth.Resp) baseResp;
            // Reading and clearing the state before branching means that a later or repeated
            // response finds null.
            final String expectedState = sPendingState;
            sPendingState = null;
            // Only ERR_OK checks the state; ERR_AUTH_DENIED maps to an error, ERR_USER_CANCEL to a
            // cancel, and any other code produces no callback.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.e("TEST", "onHandleAuthResponse");
                // A null expected state covers a response that arrives with no pending login or
                // after the state was already consumed.
                if (expectedState == null || !expectedState.equals(resp.state)) {
                    onSSOLoginError("weixin sso login error");
                    return;
                }
                String authCode = resp.code;
                requestWXAccessTocken(authCode);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {     //拒绝授权
                onSSOLoginError("weixin sso login error");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {            //取消授权
                onSSOLoginCancel("weixin sso login cancel");
            }

        } else {
            Log.e(TAG, "base response type error");
        }

    }

    public void requestWXAccessTocken(String authCode) {
        // An empty code sends no request and triggers no callback.
        if (!TextUtils.isEmpty(authCode)) {
            ApiRequest<WXAuthToken> apiRequest = new ApiRequest<WXAuthToken>(mContext,
                    new ApiRequest.WXTokenParser()) {

                @Override
                protected void onSuccess(WXAuthToken data) {
                    super.onSuccess(data);
                    final String access_token = data.getAccess_token();
                    final String openid = data.getOpenid();
                    final String expiretime = data.getExpires_in();
                    final String unionid = data.getUnionid();
                    Log.e("Test", "onSSOLoginSuccess" + unionid);
                    WeixinLoginHandler.this.onSSOLoginSuccess(expiretime, openid, access_token, unionid);
                }

                @Override
                protected void onFail(int code, String message, String data) {
                    super.onFail(code, message, data);
                    WeixinLoginHandler.this.onSSOLoginError("weixin sso login error");
                }
            };

            WXAuthToken.Input input = new WXAuthToken.Input();
            input.setAppid(HGameSDKAndroid.gethGameWXAppKey());
            input.setSecret(HGameSDKAndroid.gethGameWXAppSecret());
            input.setGrant_type("authorization_code");
            input.setCode(authCode);


            apiRequest.callApi(Config.APP_WEIXIN_CALLBACK_URL, input, WXAuthToken.class);
        }

    }

    @Override
    public void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId) {
        // The openid is sent under the key uid, alongside the fixed platform name.
        Map<String, String> ssoLoginResult = new HashMap<String, String>();
        ssoLoginResult.put("accesstoken", accessToken);
        ssoLoginResult.put("expiretime", expireTime);
        ssoLoginResult.put("uid", openId);
        ssoLoginResult.put("platform", PLATFORM_NAME);
        ssoLoginResult.put("unionid", unionId);
        HGameSDKAndroid.ssoLoginResult(1280,
                new JSONObject(ssoLoginResult).toString());

    }

    @Override
    public void onSSOLoginError(String error) {
        // The payload holds only the _from marker; ssoLoginResult tells an error from a success or
        // a cancel by the code 1281, as against 1280 and 1282.
        Map<String, String> loginResultData = new HashMap<String, String>();
        loginResultData.put("_from", "h5app");
        HGameSDKAndroid.ssoLoginResult(1281,
                new JSONObject(loginResultData).toString());
    }

    @Override
    public void onSSOLoginCancel(String cancel) {
        Map<String, String> loginResultData = new HashMap<String, String>();
        loginResultData.put("_from", "h5app");
        HGameSDKAndroid.ssoLoginResult(1282,
                new JSONObject(loginResultData).toString());
    }


}
