/*
 * Lets the web page start a Weixin, Weibo or QQ single sign-on through one registered action,
 * showSSOLoginView, whose raw argument is the login type itself. Each login gets the callback
 * context named hdJsConn.ssoLogin. Results posted under ssoLoginCallback go to the web view under
 * that same name. Only the Weibo handler is kept in a field, and onActivityResult is passed on to
 * it.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.Intent;

import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.login.QQSSOLoginHandler;
import com.zenvivel.hgame.sdk.plugin.ext.login.SinaSSOLoginHandler;
import com.zenvivel.hgame.sdk.plugin.ext.login.WxSSOLoginHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameSSOLoginPlugin extends HGamePlugin {

    public static final String SSO_LOGIN_CALL_BACK = "ssoLoginCallback";

    private static final String SSO_LOGIN_TYPE_WEIXIN = "weixin";
    private static final String SSO_LOGIN_TYPE_WEIBO = "weibo";
    private static final String SSO_LOGIN_TYPE_QQ = "qq";

    /**
     * Only the Weibo handler is kept, because it needs onActivityResult forwarded and holds the
     * cached token. It stays null until a Weibo login starts.
     */
    private SinaSSOLoginHandler mSinaSSOLoginHandler;

    @Override
    public void pluginInitialize() {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("showSSOLoginView");
        HGamePluginConfig.registerAction("SSOLogin", actionList);
    }

    @Override
    public boolean execute(String action, String rawArgs,
            HGamePluginCallbackContext callbackContext) throws JSONException {
        if (action.equals("showSSOLoginView")) {
            // The page function is hdJsConn.ssoLogin, not hdJsConn.ssoLoginCallback; onPostResult
            // uses the same name, so the two must change together.
            callbackContext.setCallbackName("hdJsConn.ssoLogin");
            // rawArgs is passed whole as the login type, so it must be exactly "weixin", "weibo"
            // or "qq" with no JSON around it; any other value does nothing.
            this.showSSOLoginView(rawArgs, callbackContext);
            return true;
        }

        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public Object onPostResult(String action, HGamePluginResult result) {
        if (action.equals(SSO_LOGIN_CALL_BACK) && result != null) {
            mWebView.sendPluginResult(result, "hdJsConn.ssoLogin",
                    "1");
            return true;
        }

        return super.onPostResult(action, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first, then the Weibo handler, once any Weibo login has started
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mSinaSSOLoginHandler != null) {
            this.mSinaSSOLoginHandler.onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    private void showSSOLoginView(String loginType,
            HGamePluginCallbackContext callbackContext)
    {
        if (loginType.equals(SSO_LOGIN_TYPE_WEIXIN))
        {
            // Weixin and QQ handlers are made fresh for each login and are not kept; each gets
            // this call's callbackContext.
            final WxSSOLoginHandler ssoLoginHandler =
                    new WxSSOLoginHandler(this.mActivityInterface.getActivity(), callbackContext);
            ssoLoginHandler.login();

        }
        else if (loginType.equals(SSO_LOGIN_TYPE_WEIBO))
        {
            // One handler serves every Weibo login of this page, so its cached token is reused.
            if (this.mSinaSSOLoginHandler == null) {
                // A later Weibo login reuses this handler, which still holds the callbackContext
                // of the first Weibo call, not of the current one.
                this.mSinaSSOLoginHandler =
                        new SinaSSOLoginHandler(this.mActivityInterface.getActivity(), callbackContext);
            }
            this.mSinaSSOLoginHandler.login();
        }
        else if (loginType.equals(SSO_LOGIN_TYPE_QQ))
        {
            QQSSOLoginHandler qqssoLoginHandler = new QQSSOLoginHandler(this.mActivityInterface.getActivity(), callbackContext);
            qqssoLoginHandler.login();
        }
    }
}
