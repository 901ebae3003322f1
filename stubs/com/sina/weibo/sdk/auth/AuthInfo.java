// Stand-in for the Weibo SDK's app credentials; not the real SDK. The stand-in does not read them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
