// Stand-in for the Weibo SDK's sign-in handler; not the real SDK. It starts the sign-in (the
// client's, or the web one when the client is not installed) as an activity for result; nothing
// signs in unless the answer comes back through authorizeCallBack. A started sign-in gets one
// answer: once told, the listener is forgotten until authorize is called again.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String ACTION_SSO_AUTHORIZE = "com.sina.weibo.sdk.action.SSO_AUTHORIZE";

    private final Activity mActivity;
    private WeiboAuthListener mListener;

    /**
     * authInfo is not read; only the activity is kept, to start the sign-in.
     */
    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        mActivity.startActivityForResult(new Intent(ACTION_SSO_AUTHORIZE), REQUEST_CODE_SSO_AUTH);
    }

    /**
     * Cancelled or no data: onCancel. An "error" extra: onWeiboException. Else onComplete with the
     * extras (access_token, expires_in, uid).
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WeiboAuthListener listener = mListener;
        // Other request codes, and callbacks with no pending authorize, including a second answer
        // for the same sign-in, are ignored without telling anyone.
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        mListener = null;
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else if (data.getStringExtra("error") != null) {
            listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            Bundle extras = data.getExtras();
            listener.onComplete(extras != null ? extras : new Bundle());
        }
    }
}
