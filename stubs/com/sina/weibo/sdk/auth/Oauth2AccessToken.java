// Stand-in for the Weibo SDK's access token; not the real SDK.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String mToken;
    /** Expiry in epoch millis; 0 when expires_in was missing or not a number. */
    private final long mExpiresTime;

    /** expiresIn: seconds from now, as the sign-in answer gives it. */
    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        long expires = 0;
        try {
            expires = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
        } catch (RuntimeException e) {
            // null or not a number: no expiry, so the session is not valid
        }
        mExpiresTime = expires;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        // Only access_token and expires_in are read; any uid or refresh token in the bundle is
        // dropped.
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
    }

    public String getToken() {
        return mToken;
    }

    /** A non-empty token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
    }
}
