/*
 * Lets the web page share through WeChat (chat or timeline), QQ or Weibo via one action,
 * showShareView, registered under "Share". The raw argument is JSON read into ShareData, and its
 * type picks a handler. That handler gets the activity and this call's callback context, named
 * hdJsConn.shareCallback. Results posted under shareCallback go to the web view under that name,
 * and only the latest Weibo handler is kept so that onActivityResult can reach it.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.content.Intent;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.plugin.core.HGamePlugin;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.share.QQShareHandler;
import com.zenvivel.hgame.sdk.plugin.ext.share.ShareData;
import com.zenvivel.hgame.sdk.plugin.ext.share.WeiboShareHandler;
import com.zenvivel.hgame.sdk.plugin.ext.share.WxShareHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class HGameSharePlugin extends HGamePlugin
{

    public static final String        SHARE_CALL_BACK = "shareCallback";

    /**
     * These values are compared with ShareData.type; "wx" and "wxtl" both go to WxShareHandler
     * with the same ShareData.
     */
    public static final String        SHARE_TYPE_QQ   = "qq";
    public static final String        SHARE_TYPE_WEIBO = "weibo";
    public static final String        SHARE_TYPE_WX_TL = "wxtl";
    public static final String        SHARE_TYPE_WX = "wx";

    /**
     * The latest Weibo share, kept so that its sign-in hears onActivityResult.
     */
    private WeiboShareHandler mWeiboShareHandler;

    public HGameSharePlugin()
    {
    }

    @Override
    public void pluginInitialize()
    {
        ArrayList<String> actionList = new ArrayList<String>();
        actionList.add("showShareView");
        HGamePluginConfig.registerAction("Share", actionList);
    }

    @Override
    public boolean execute(String action, String rawArgs,
            HGamePluginCallbackContext callbackContext) throws JSONException
    {
        if (action.equals("showShareView"))
        {
            callbackContext.setCallbackName("hdJsConn." + SHARE_CALL_BACK);
            this.showShareView(rawArgs, callbackContext);
            return true;
        }

        return super.execute(action, rawArgs, callbackContext);
    }
    
    /**
     * Overrides without calling super, so the base class's onNewIntent does not run for this
     * plugin.
     */
    @Override
    public void onNewIntent(Intent intent)
    {

    }

    /**
     * Unlike HGameSSOLoginPlugin, super.onActivityResult is not called, so only the kept Weibo
     * handler sees the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mWeiboShareHandler != null) {
            mWeiboShareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Object onPostResult(String action, HGamePluginResult result)
    {
        if (action.equals(SHARE_CALL_BACK) && result != null)
        {
            mWebView.sendPluginResult(result, "hdJsConn." + SHARE_CALL_BACK,
                    "1");
            return true;
        }

        return super.onPostResult(action, result);
    }

    private void showShareView(final String jsonStr,
            HGamePluginCallbackContext callbackContext)
    {
        // For an empty string Gson returns null, which the next check turns into a silent no-op; a
        // type that matches none of the four constants is also ignored.
        ShareData shareData = new Gson().fromJson(jsonStr, ShareData.class);
        if (shareData != null) {
            if (shareData.type.equals(SHARE_TYPE_WX)
                    || shareData.type.equals(SHARE_TYPE_WX_TL)) {
                WxShareHandler shareHandler = new WxShareHandler(
                        this.mActivityInterface.getActivity(),
                        callbackContext);
                shareHandler.share(shareData);
            }
            else if (shareData.type.equals(SHARE_TYPE_QQ)) {
                QQShareHandler qqShareHandler = new QQShareHandler(
                        this.mActivityInterface.getActivity(),
                        callbackContext);
                qqShareHandler.share(shareData);
            }
            else if (shareData.type.equals(SHARE_TYPE_WEIBO)) {
                // Replaces any earlier Weibo handler, so activity results for an older share no
                // longer reach it.
                mWeiboShareHandler = new WeiboShareHandler(
                        this.mActivityInterface.getActivity(),
                        callbackContext);
                mWeiboShareHandler.share(shareData);
            }
        }
    }

}
