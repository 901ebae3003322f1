// Stand-in for the WeChat SDK's API factory; not the real SDK. Nothing is sent anywhere: the
// last request is kept for tests, and WeChat counts as not installed unless a test says so.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private static volatile boolean sInstalled;
    private static volatile BaseReq sLastRequest;

    private WXAPIFactory() {
    }

    /**
     * context and appId are ignored, and each call makes a new API object, while the SDK's API is
     * tied to both.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The id is ignored and the answer is always true, while the SDK registers the
                // given id with WeChat.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sLastRequest = req;
                return sInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sInstalled;
            }
        };
    }

    /** For tests: whether WeChat counts as installed (default false). */
    public static void setWXAppInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** For tests: the last request given to sendReq by any instance, or null. */
    public static BaseReq getLastRequest() {
        return sLastRequest;
    }

    /** For tests: not installed again, and forgets the last request. */
    public static void reset() {
        sInstalled = false;
        sLastRequest = null;
    }
}
