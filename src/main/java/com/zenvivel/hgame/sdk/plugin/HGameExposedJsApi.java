/*
 * Script calls arrive on a WebView background thread and are handed on without waiting. Generic
 * plugin calls go to HGamePluginManager, host-app work goes to AppCallback, and activity work goes
 * to SDKCallback, whose listener moves it to the main thread. JSON arguments are turned into model
 * objects with Gson before they are handed on. Since API 17 only methods marked
 * @JavascriptInterface can be called from script, so a new page method needs the annotation.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.callback.AppCallback;
import com.zenvivel.hgame.sdk.callback.EventDispatcher;
import com.zenvivel.hgame.sdk.callback.IEvent;
import com.zenvivel.hgame.sdk.callback.IEventResult;
import com.zenvivel.hgame.sdk.callback.LoginEvent;
import com.zenvivel.hgame.sdk.callback.LoginResult;
import com.zenvivel.hgame.sdk.callback.OnLoginListener;
import com.zenvivel.hgame.sdk.callback.OnPayListener;
import com.zenvivel.hgame.sdk.callback.OnSSOLoginCallback;
import com.zenvivel.hgame.sdk.callback.OnShareListener;
import com.zenvivel.hgame.sdk.callback.PayEvent;
import com.zenvivel.hgame.sdk.callback.PayResult;
import com.zenvivel.hgame.sdk.callback.SDKCallback;
import com.zenvivel.hgame.sdk.callback.SSOLoginEvent;
import com.zenvivel.hgame.sdk.callback.SSOLoginResult;
import com.zenvivel.hgame.sdk.callback.ShareEvent;
import com.zenvivel.hgame.sdk.callback.ShareResult;
import com.zenvivel.hgame.sdk.callback.TicketEvent;
import com.zenvivel.hgame.sdk.callback.TicketResult;
import com.zenvivel.hgame.sdk.model.GameInfo;
import com.zenvivel.hgame.sdk.model.PageConfig;
import com.zenvivel.hgame.sdk.model.ShareData;
import com.zenvivel.hgame.sdk.model.UpdateMicroClientInfo;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The page's "AppExt" object. Requests answered later register an event just before they start;
 * the answer reaches the page as callbackName('1', json). At most one event of each kind waits:
 * a new request unregisters the earlier one of its kind that never got its answer.
 */
public class HGameExposedJsApi {

    private HGamePluginManager mBridge;
    /**
     * Keyed by event type and holding the last event registered for each kind, so a repeated
     * request can find the one it replaces.
     */
    private final Map<Integer, IEvent> mWaitingEvents = new HashMap<Integer, IEvent>();

    public HGameExposedJsApi(HGamePluginManager bridge) {
        mBridge = bridge;
    }

    private void register(IEvent event) {
        // put returns the event it replaced, or null for the first request of a kind; the replaced
        // event is unregistered before the new one is added.
        EventDispatcher.getInstance().unregister(mWaitingEvents.put(event.getEventType(), event));
        EventDispatcher.getInstance().register(event);
    }

    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String args) {
        // callbackId comes from the page and is passed through, unlike the fixed id used for event
        // answers.
        mBridge.exec(service, action, callbackId, args);
    }

    @JavascriptInterface
    public String execSync(String service, String action, String args) {
        // Sync calls carry no callback id, hence null; the string result goes straight back to the
        // script.
        return mBridge.execSync(service, action, null, args);
    }

    @JavascriptInterface
    public String getAppSupportedInterface() {
        // Tells the page which of its methods the host app implements; AppCallback makes that
        // decision.
        return AppCallback.getInstance().getAppSupportedInterface();
    }

    @JavascriptInterface
    public void showLoginView() {
        // Registering before login() means an answer delivered during that call already finds its
        // listener.
        register(new LoginEvent(new PageResultListener("hdJsConn.loginCallback")));
        AppCallback.getInstance().login();
    }

    @JavascriptInterface
    public void showPayView(String json, String payType) {
        register(new PayEvent(new PageResultListener("hdJsConn.payCallback")));
        // payType selects the handler in HGameActivity.onPay (pay_app, alipay_sdk or
        // pay_weixin_sdk); any other value registers the event but starts no payment.
        SDKCallback.getInstance().pay(json, payType);
    }

    /**
     * The host shares when it registered a share callback; otherwise the share goes to WeChat.
     */
    @JavascriptInterface
    public void showShareView(String json) {
        register(new ShareEvent(new PageResultListener("hdJsConn.shareCallback")));
        if (AppCallback.getInstance().isAppSupportedInterface("showShareView")) {
            AppCallback.getInstance().share(json);
        } else {
            // Gson maps only keys that match ShareData's field names, and other keys are dropped.
            SDKCallback.getInstance().onShareWeixin(new Gson().fromJson(json, ShareData.class));
        }
    }

    @JavascriptInterface
    public void getTicket() {
        register(new TicketEvent(new PageResultListener("hdJsConn.ticketCallback")));
        AppCallback.getInstance().getTicket();
    }

    @JavascriptInterface
    public void showSSOLoginView(String type) {
        // The answer goes to hdJsConn.ssoLogin; HGameActivity turns the request into the SSOLogin
        // plugin's showSSOLoginView action.
        register(new SSOLoginEvent(new PageResultListener("hdJsConn.ssoLogin")));
        SDKCallback.getInstance().onSSOLogin(type);
    }

    @JavascriptInterface
    public void backToApp() {
        SDKCallback.getInstance().backToApp();
    }

    @JavascriptInterface
    public void createShortCut(String name, String url, String imageUrl) {
        SDKCallback.getInstance().createShortCut(name, url, imageUrl);
    }

    @JavascriptInterface
    public void gameInfo(String json) {
        SDKCallback.getInstance().setGameInfo(new Gson().fromJson(json, GameInfo.class));
    }

    @JavascriptInterface
    public void pageConfig(String json) {
        SDKCallback.getInstance().setPageConfig(new Gson().fromJson(json, PageConfig.class));
    }

    @JavascriptInterface
    public void goToUrl(String url) {
        SDKCallback.getInstance().gotoUrl(url);
    }

    /**
     * The six micro-client values under the keys that updateMicroClient reads; unset ones are null.
     */
    @JavascriptInterface
    public String getMicroClientInfo() {
        // LinkedHashMap keeps insertion order, so the JSON lists the keys in the order written
        // here.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("name", HGameSDKAndroid.gethGameMicroClientName());
        map.put("version", HGameSDKAndroid.gethGameMicroClientVersion());
        map.put("gameId", HGameSDKAndroid.gethGameMicroClientGameId());
        map.put("appId", HGameSDKAndroid.gethGameMicroClientAppId());
        map.put("coreType", HGameSDKAndroid.gethGameMicroClientCoreType());
        map.put("openType", HGameSDKAndroid.gethGameMicroClientOpenType());
        return new JSONObject(map).toString();
    }

    @JavascriptInterface
    public void updateMicroClient(String json) {
        SDKCallback.getInstance().onUpdateMicroClient(
                new Gson().fromJson(json, UpdateMicroClientInfo.class));
    }

    @JavascriptInterface
    public void clearCache(boolean reload) {
        // reload decides whether the page reloads after the cache is cleared; HGameActivity never
        // closes the game on this path.
        SDKCallback.getInstance().onClearCache(reload);
    }

    /**
     * Serves all five event kinds: whatever the outcome, the result goes to the page function
     * this instance was made for.
     */
    private class PageResultListener implements OnLoginListener, OnPayListener, OnShareListener,
            TicketEvent.OnTicketListener, OnSSOLoginCallback {

        /**
         * The hdJsConn function that every answer for this request is sent to.
         */
        private final String mCallbackName;

        PageResultListener(String callbackName) {
            mCallbackName = callbackName;
        }

        private void send(IEventResult result) {
            // Success, failure and cancel all reach the same page function with id 1, so the page
            // has to read the result itself to tell them apart; sendPluginResult moves the call
            // onto the UI thread.
            mBridge.getWebView().sendPluginResult(result, mCallbackName, "1");
        }

        @Override
        public void onLoginComplete(LoginResult data) {
            send(data);
        }

        @Override
        public void onLoginFail(LoginResult data) {
            send(data);
        }

        @Override
        public void onLoginCancel(LoginResult data) {
            send(data);
        }

        @Override
        public void onPayComplete(PayResult data) {
            send(data);
        }

        @Override
        public void onPayFail(PayResult data) {
            send(data);
        }

        @Override
        public void onPayCancel(PayResult data) {
            send(data);
        }

        @Override
        public void onShareComplete(ShareResult data) {
            send(data);
        }

        @Override
        public void onShareFail(ShareResult data) {
            send(data);
        }

        @Override
        public void onShareCancel(ShareResult data) {
            send(data);
        }

        @Override
        public void onGetTicket(TicketResult result) {
            send(result);
        }

        @Override
        public void onSSOLoginComplete(SSOLoginResult data) {
            send(data);
        }

        @Override
        public void onSSOLoginFail(SSOLoginResult data) {
            send(data);
        }

        @Override
        public void onSSOLoginCancel(SSOLoginResult data) {
            send(data);
        }
    }
}
