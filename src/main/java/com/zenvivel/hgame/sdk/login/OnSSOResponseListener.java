/*
 * Callbacks for the three ends of a sign-on attempt: success, error and cancel.
 */
package com.zenvivel.hgame.sdk.login;

public interface OnSSOResponseListener {
    void onSSOLoginSuccess(String expireTime, String openId, String accessToken, String unionId);
    void onSSOLoginError(String error);
    void onSSOLoginCancel(String cancel);
}
