// Stand-in for the Weibo SDK's share API factory; not the real SDK. Nothing is sent anywhere: the
// last request is kept for tests, and the client is not installed unless a test says so.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public final class WeiboShareSDK {

    /** Intent extra (int) that carries a share answer's errCode back to the app. */
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";

    private static volatile boolean sInstalled;
    private static volatile int sSupportApi;
    private static volatile BaseRequest sLastRequest;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // Always true; nothing is checked or registered.
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return sInstalled;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return sSupportApi;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, -1);
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                // Nothing is launched: the request is only recorded, and the result follows
                // setWeiboAppInstalled.
                sLastRequest = request;
                return sInstalled;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                // Records the request and reports success whether or not the client counts as
                // installed; authInfo, token and listener are never used, so no sign-in happens.
                sLastRequest = request;
                return true;
            }
        };
    }

    /** For tests: whether the Weibo client counts as installed (default false). */
    public static void setWeiboAppInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** For tests: what getWeiboAppSupportAPI answers (default 0). */
    public static void setWeiboAppSupportAPI(int level) {
        sSupportApi = level;
    }

    /** For tests: the last request given to either sendRequest, or null. */
    public static BaseRequest getLastRequest() {
        return sLastRequest;
    }

    /** For tests: not installed, level 0, no last request. */
    public static void reset() {
        sInstalled = false;
        sSupportApi = 0;
        sLastRequest = null;
    }
}
