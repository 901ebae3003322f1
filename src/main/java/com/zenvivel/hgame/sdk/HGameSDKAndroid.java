/*
 * Static entry point of the SDK, with every piece of state held in class-wide static fields.
 * Setters store app keys, client info and the icon, and getters read them back. Callback setters
 * register listeners with AppCallback under string keys, and openGameView starts HGameActivity
 * with intent extras. The *Result methods turn integer codes into typed events, send them through
 * EventDispatcher and then clear it. Third-party responses go to a new handler for each call. init
 * must run before getNewGameIndicator, and initWithHGameActivity before onPostResult, or the key
 * is null and results are dropped.
 */
package com.zenvivel.hgame.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.callback.AppCallback;
import com.zenvivel.hgame.sdk.callback.EventDispatcher;
import com.zenvivel.hgame.sdk.callback.IEventResult;
import com.zenvivel.hgame.sdk.callback.IHGameEventCallback;
import com.zenvivel.hgame.sdk.callback.LoginEvent;
import com.zenvivel.hgame.sdk.callback.LoginResult;
import com.zenvivel.hgame.sdk.callback.PayEvent;
import com.zenvivel.hgame.sdk.callback.PayResult;
import com.zenvivel.hgame.sdk.callback.SSOLoginEvent;
import com.zenvivel.hgame.sdk.callback.SSOLoginResult;
import com.zenvivel.hgame.sdk.callback.ShareEvent;
import com.zenvivel.hgame.sdk.callback.ShareResult;
import com.zenvivel.hgame.sdk.callback.TicketEvent;
import com.zenvivel.hgame.sdk.callback.TicketResult;
import com.zenvivel.hgame.sdk.model.NewGameRequest;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.login.WxSSOLoginHandler;
import com.zenvivel.hgame.sdk.plugin.ext.pay.WxPayHandler;
import com.zenvivel.hgame.sdk.plugin.ext.share.WxShareHandler;
import com.zenvivel.hgame.sdk.util.ApiRequest;
import com.zenvivel.hgame.sdk.util.CommonUtils;
import com.zenvivel.hgame.sdk.util.Config;
import com.zenvivel.hgame.sdk.util.Const;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Has no instance state: every field is static and shared by the whole process, so each setter
 * call replaces the value stored by the previous call.
 */
public class HGameSDKAndroid {

    /**
     * Key and secret are set together by initWX and stay null until it is called.
     */
    private static String hGameWXAppKey;
    private static String hGameWXAppSecret;
    private static String hGameAppKey;
    private static String hGameWeiboAppKey;
    private static String hGameWeiboCallbackUrl;
    private static String hGameWeiboScope;
    private static String hGameQQAppId;
    private static String hGameQQScope;

    /**
     * Written together by setMicroClientInfo; only the core type has a fallback when null.
     */
    private static String hGameMicroClientName;
    private static String hGameMicroClientVersion;
    private static String hGameMicroClientGameId;
    private static String hGameMicroClientAppId;
    private static String hGameMicroClientCoreType;
    private static String hGameMicroClientOpenType;

    /**
     * Stays 0 until setIcon is called.
     */
    private static int hGameIconResId;

    /**
     * Set by initWithHGameActivity; while it is null, onPostResult discards results.
     */
    private static HGameInterface mInterface;

    /**
     * The stored key is the only value sent in the getNewGameIndicator request input; it stays
     * null until this runs.
     */
    public static void init(String appKey) {
        hGameAppKey = appKey;
    }

    public static void initWithHGameActivity(HGameInterface hgame) {
        mInterface = hgame;
    }

    /**
     * Forwards a plugin result to the registered interface, or does nothing when none is set.
     */
    public static void onPostResult(String path, HGamePluginResult result) {
        if (mInterface != null) {
            mInterface.onPostResult(path, result);
        }
    }

    public static void initWX(String appStrKey, String appSecret) {
        HGameSDKAndroid.hGameWXAppKey = appStrKey;
        HGameSDKAndroid.hGameWXAppSecret = appSecret;
    }

    public static void initWeibo(String appStrKey, String callBackUrl, String scope) {
        HGameSDKAndroid.hGameWeiboAppKey = appStrKey;
        HGameSDKAndroid.hGameWeiboCallbackUrl = callBackUrl;
        HGameSDKAndroid.hGameWeiboScope = scope;
    }

    public static void initQQ(String appStrKey, String scope) {
        HGameSDKAndroid.hGameQQAppId = appStrKey;
        HGameSDKAndroid.hGameQQScope = scope;
    }

    /**
     * Each call overwrites all six values, so passing null for one argument clears that value
     * rather than keeping the old one.
     */
    public static void setMicroClientInfo(
            String name,
            String version,
            String gameId,
            String appId,
            String coreType,
            String openType) {
        HGameSDKAndroid.hGameMicroClientName = name;
        HGameSDKAndroid.hGameMicroClientVersion = version;
        HGameSDKAndroid.hGameMicroClientGameId = gameId;
        HGameSDKAndroid.hGameMicroClientAppId = appId;
        HGameSDKAndroid.hGameMicroClientCoreType = coreType;
        HGameSDKAndroid.hGameMicroClientOpenType = openType;
    }

    public static void setIcon(int id) {
        HGameSDKAndroid.hGameIconResId = id;
    }

    public static String gethGameMicroClientName() {
        return hGameMicroClientName;
    }

    public static String gethGameMicroClientVersion() {
        return hGameMicroClientVersion;
    }

    public static String gethGameMicroClientGameId() {
        return hGameMicroClientGameId;
    }

    public static String gethGameMicroClientAppId() {
        return hGameMicroClientAppId;
    }

    public static String gethGameWXAppKey() {
        return hGameWXAppKey;
    }

    public static String gethGameWXAppSecret() {
        return hGameWXAppSecret;
    }

    /**
     * Lazily fills a null core type with Const.MC_CORE_TYPE_XWALK and stores it, so later reads
     * return the same value; a null set later by setMicroClientInfo is replaced again on the next
     * read.
     */
    public static String gethGameMicroClientCoreType() {
        if (hGameMicroClientCoreType == null) {
            hGameMicroClientCoreType = Const.MC_CORE_TYPE_XWALK;
        }
        return hGameMicroClientCoreType;
    }

    public static String gethGameWeiboAppKey() {
        return hGameWeiboAppKey;
    }

    public static String gethGameWeiboCallbackUrl() {
        return hGameWeiboCallbackUrl;
    }

    public static String gethGameWeiboScope() {
        return hGameWeiboScope;
    }

    public static String gethGameQQAppId() {
        return hGameQQAppId;
    }

    public static String gethGameQQScope() {
        return hGameQQScope;
    }

    public static int gethGameIconResId() {
        return hGameIconResId;
    }

    public static String gethGameMicroClientOpenType() {
        return hGameMicroClientOpenType;
    }

    /**
     * Each callback setter registers under its own fixed key ("login", "ticket", "share", "pay"),
     * so registering again for the same event goes under the same key.
     */
    public static void setLoginCallback(IHGameEventCallback callback) {
        // 记录登录回调
        AppCallback.getInstance().registerCallback(
                "login", callback);
    }

    public static void setTicketCallback(IHGameEventCallback callback) {
        AppCallback.getInstance().registerCallback(
                "ticket", callback);
    }

    public static void setShareCallback(IHGameEventCallback callback) {
        AppCallback.getInstance().registerCallback(
                "share", callback);
    }

    public static void setPayCallback(IHGameEventCallback callback) {
        AppCallback.getInstance().registerCallback(
                "pay", callback);
    }

    /**
     * Defaults to core type 0 and no title bar by chaining through the longer overloads.
     */
    public static void openGameView(Context context, String gameUrl) {
        openGameView(context, gameUrl, 0);
    }

    public static void openGameView(Context context, String gameUrl, int coreType) {
        openGameView(context, gameUrl, coreType, false);
    }

    /**
     * 打开游戏界面
     * 
     * @param context
     * @param gameUrl 游戏链接
     * @param coreType 内置浏览器类型
     * @param showTitle 是否显示标题栏
     */
    public static void openGameView(Context context, String gameUrl, int coreType, boolean showTitle) {
        // The URL, core type and title flag are the only data handed to HGameActivity, carried as
        // intent extras.
        Intent intent = new Intent(context, HGameActivity.class);
        // The extra holds the URL as rewritten by CommonUtils.getRealUrl, not the caller's raw
        // gameUrl.
        String urlReal = CommonUtils.getRealUrl(context, gameUrl);
        intent.putExtra("extra_url", urlReal);
        intent.putExtra("extra_core_type", coreType);
        intent.putExtra("extra_show_title", showTitle);
        context.startActivity(intent);
    }

    /**
     * Maps 256 to complete, 257 to fail and 258 to cancel, each with a matching result code and
     * message; for example loginResult(257, d) dispatches LOGIN_FAIL with RESULT_CODE_FAIL, "fail"
     * and d. Any other code dispatches nothing.
     */
    public static void loginResult(int result, String resultdata) {
        switch (result) {
            case 256:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_LOGIN,
                        LoginEvent.LOGIN_COMPLETE, new LoginResult(resultdata, IEventResult.RESULT_CODE_SUCCESS,
                                "success", "登录成功"));
                break;
            case 257:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_LOGIN,
                        LoginEvent.LOGIN_FAIL, new LoginResult(resultdata, IEventResult.RESULT_CODE_FAIL,
                                "fail", "登录失败"));
                break;
            case 258:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_LOGIN,
                        LoginEvent.LOGIN_CANCEL, new LoginResult(resultdata, IEventResult.RESULT_CODE_CANCEL,
                                "cancel", "登录取消"));
                break;
        }
        // Runs after the switch for every code, including unmatched ones, so the dispatcher is
        // cleared after each reported result.
        EventDispatcher.getInstance().clear();
    }

    /**
     * Same pattern as loginResult, using codes 768, 769 and 770 for share complete, fail and
     * cancel.
     */
    public static void shareResult(int result, String resultData) {
        switch (result) {
            case 768:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_SHARE,
                        ShareEvent.SHARE_COMPLETE, new ShareResult(resultData, IEventResult.RESULT_CODE_SUCCESS,
                                "success", "分享成功"));
                break;
            case 769:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_SHARE,
                        ShareEvent.SHARE_FAIL, new ShareResult(resultData, IEventResult.RESULT_CODE_FAIL,
                                "fail", "分享失败"));
                break;
            case 770:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_SHARE,
                        ShareEvent.SHARE_CANCEL, new ShareResult(resultData, IEventResult.RESULT_CODE_CANCEL,
                                "cancel", "分享取消"));
                break;
        }
        EventDispatcher.getInstance().clear();
    }

    /**
     * Codes 512, 513 and 514 map to pay complete, fail and cancel; other codes only reach the
     * clear call.
     */
    public static void payResult(int result, String resultData) {
        switch (result) {
            case 512:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_PAY,
                        PayEvent.PAY_COMPLETE, new PayResult(resultData, IEventResult.RESULT_CODE_SUCCESS,
                                "success", "支付成功"));
                break;
            case 513:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_PAY, PayEvent.PAY_FAIL,
                        new PayResult(resultData, IEventResult.RESULT_CODE_FAIL, "fail", "支付失败"));
                break;
            case 514:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_PAY,
                        PayEvent.PAY_CANCEL, new PayResult(resultData, IEventResult.RESULT_CODE_CANCEL,
                                "cancel", "支付取消"));
                break;
        }
        EventDispatcher.getInstance().clear();
    }

    /**
     * Only code 1024 dispatches anything, and TicketResult carries just the data string, with no
     * result code or message.
     */
    public static void ticketResult(int result, String resultData) {
        switch (result) {
            case 1024:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_TICKET,
                        TicketEvent.TICKET_COMPLETE, new TicketResult(resultData));
                break;
            default:
                break;
        }
        EventDispatcher.getInstance().clear();
    }

    /**
     * Sends an async API request with the app key; only on success, and only when the stored state
     * says the game should be shown, is the callback invoked with the game's fields.
     */
    public static void getNewGameIndicator(final Context context, final HGameCallbackListener.INewGameIndicator callback) {
        ApiRequest<NewGameRequest> request = new ApiRequest<NewGameRequest>(context) {
            @Override
            protected void onSuccess(NewGameRequest res) {
                super.onSuccess(res);
                NewGameRequest.NewGameData data = res.data;
                // Evaluated before saveLastNewGame stores this id, so the decision is based on
                // what was saved earlier; swapping these two lines would change what the check
                // sees.
                boolean show = CommonUtils.checkShouldShowNewGame(context, data.id);
                CommonUtils.saveLastNewGame(context, data.id, data.url);
                // The latest game is saved whether or not it is shown, so the next check compares
                // against this response.
                if (show) {
                    callback.onNewGameIndicator(data.id, data.name, data.url, data.logo, data.summary);
                }
            }

            // Failure only defers to the base class; the caller's callback is never told about it.
            @Override
            protected void onFail(int code, String msg, String data) {
                super.onFail(code, msg, data);
            }
        };
        // The request input carries only the app key set by init.
        NewGameRequest.Input input = new NewGameRequest.Input();
        input.setAppKey(hGameAppKey);
        request.callApi(Config.HGAME_NEW_GAME, input, NewGameRequest.class);
    }

    /**
     * Acts only on an intent whose action is com.zenvivel.hgame.sdk.START_GAME, whose scheme is
     * "hgame" and which has data; anything else is ignored without calling back.
     */
    public static void handleIntentFromShortCut(Intent intent, HGameCallbackListener.IOpenFromShortCut callback) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.zenvivel.hgame.sdk.START_GAME")
                && "hgame".equals(intent.getScheme()) && intent.getData() != null) {
            Uri uri = intent.getData();
            String data = uri.toString().substring("hgame://".length());
            if (callback != null && !TextUtils.isEmpty(data)) {
                callback.onOpenHGameFromShortCut(data);
            }
        }
    }

    /**
     * Codes 1280, 1281 and 1282 map to SSO complete, fail and cancel; SSOLoginResult carries only
     * the result code and extData.
     */
    public static void ssoLoginResult(int result, String extData) {
        switch (result) {
            case 1280:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_SSO_LOGIN,
                        SSOLoginEvent.LOGIN_COMPLETE, new SSOLoginResult(IEventResult.RESULT_CODE_SUCCESS, extData));
                break;
            case 1281:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_SSO_LOGIN,
                        SSOLoginEvent.LOGIN_FAIL,
                        new SSOLoginResult(IEventResult.RESULT_CODE_FAIL, extData));
                break;
            case 1282:
                EventDispatcher.getInstance().dispatch(EventDispatcher.EVENT_TYPE_SSO_LOGIN,
                        SSOLoginEvent.LOGIN_CANCEL,
                        new SSOLoginResult(IEventResult.RESULT_CODE_CANCEL, extData));
                break;
        }
        EventDispatcher.getInstance().clear();
    }

    /**
     * A fresh WxSSOLoginHandler is built for each response, so no handler state carries over
     * between calls.
     */
    public static void onHandleAuthResponse(Context context, BaseResp resp) {
        WxSSOLoginHandler handler = new WxSSOLoginHandler(context);
        handler.onHandleAuthResponse(resp);
    }

    /**
     * Share responses likewise get a new WxShareHandler for each call.
     */
    public static void onHandleSentMessageResponse(Context context, BaseResp resp) {
        WxShareHandler handler = new WxShareHandler(context);
        handler.onHandleShareResponse(resp);
    }

    /**
     * Pay responses likewise get a new WxPayHandler for each call.
     */
    public static void onHandlePayMessageResponse(Context context, BaseResp resp) {
        WxPayHandler handler = new WxPayHandler(context);
        handler.onHandlePayResponse(resp);
    }

}
