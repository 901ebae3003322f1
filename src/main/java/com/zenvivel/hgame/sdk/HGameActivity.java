/*
 * Hosts the game page in a full-screen HGameX5WebView built from the intent extras extra_url and
 * extra_show_title, and acts as the app side of the page bridge. onCreate registers the activity
 * with HGameSDKAndroid and as SDKCallback's listener before the JS interface is exposed and the
 * URL is loaded, so page requests already have a receiver. Lifecycle, key, activity-result and
 * new-intent events are forwarded to the web view and its plugin manager. Page-driven
 * SDKCallbackListener requests are moved onto the main thread before they touch views;
 * onUpdateMicroClient is the exception, since it only stores values.
 */
package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.browser.x5webview.HGameX5WebView;
import com.zenvivel.hgame.sdk.callback.AppCallback;
import com.zenvivel.hgame.sdk.callback.SDKCallback;
import com.zenvivel.hgame.sdk.callback.SDKCallbackListener;
import com.zenvivel.hgame.sdk.callback.ShortCutResult;
import com.zenvivel.hgame.sdk.model.GameInfo;
import com.zenvivel.hgame.sdk.model.PageConfig;
import com.zenvivel.hgame.sdk.model.ShareData;
import com.zenvivel.hgame.sdk.model.UpdateMicroClientInfo;
import com.zenvivel.hgame.sdk.pay.AliPayHandler;
import com.zenvivel.hgame.sdk.pay.WeixinPayHandler;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.ext.share.WeiboShareHandler;
import com.zenvivel.hgame.sdk.share.WeixinShareHandler;
import com.zenvivel.hgame.sdk.util.ImageUtils;

/**
 * Shows the game page that openGameView asked for, and carries out what the page asks of the app.
 * Page calls arrive off the main thread, so the SDKCallbackListener methods do their work on it.
 */
public class HGameActivity extends Activity implements HGameInterface, SDKCallbackListener {

    /**
     * Created in onCreate; every later lifecycle and callback method assumes it is already set.
     */
    private HGameX5WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the extra is missing; it is passed to loadUrl unchanged.
        String url = intent.getStringExtra("extra_url");
        // extra_core_type needs no reading: the X5 view is the only core there is.
        boolean showTitle = intent.getBooleanExtra("extra_show_title", false);

        // When showTitle is false (the default), the view is built without a title bar; a page can
        // still add one later through setPageConfig.
        mWebView = new HGameX5WebView(this, showTitle);
        setContentView(mWebView);
        // Both registrations come before exposeJsInterface and loadUrl, so a call the page makes
        // while it is still loading already reaches this activity.
        HGameSDKAndroid.initWithHGameActivity(this);
        SDKCallback.getInstance().setSDKCallbackListener(this);
        mWebView.exposeJsInterface();
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resume();
    }

    @Override
    protected void onPause() {
        // The view pauses before super.onPause and is destroyed before super.onDestroy, so the
        // plugins stop while the activity is still valid.
        mWebView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Back goes back in the page while it can, then closes the game.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so page history is used
        // first; returning true keeps the system from handling the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities that plugins started go on to the plugin manager after super has
        // run.
        mWebView.getPluginManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWebView.getPluginManager().onNewIntent(intent);
        // A new intent may also carry a Weibo share response, which WeiboShareHandler reads from
        // it.
        new WeiboShareHandler(this).onHandleShareResponse(intent);
    }

    /* ==== HGameInterface ==== */

    @Override
    public void onPostResult(String apiName, HGamePluginResult result) {
        mWebView.getPluginManager().onPostResult(apiName, result);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Only close_app is acted on; any other id is ignored, and every id returns null.
        if ("close_app".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /* ==== SDKCallbackListener ==== */

    @Override
    public void backToApp() {
        // Closes the game, the same as pressing back when the page has no history left.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onPay(final String jsonParam, final String paytype) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pay_app hands the order to the host app, and the other two values go to the
                // SDK's AliPay and WeChat handlers; any other paytype does nothing.
                if ("pay_app".equals(paytype)) {
                    AppCallback.getInstance().pay(jsonParam, paytype);
                } else if ("alipay_sdk".equals(paytype)) {
                    new AliPayHandler(HGameActivity.this).pay(jsonParam);
                } else if ("pay_weixin_sdk".equals(paytype)) {
                    new WeixinPayHandler(HGameActivity.this).pay(jsonParam);
                }
            }
        });
    }

    /**
     * The icon is fetched from imageUrl off the main thread; without one, or when it does not
     * come, the icon set with HGameSDKAndroid.setIcon is used.
     */
    @Override
    public void createShortCut(final String imageUrl, final String name, final String url) {
        // A null or empty imageUrl skips the download and pins the shortcut with the fallback icon
        // right away.
        if (TextUtils.isEmpty(imageUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pinShortCut(name, url, null);
                }
            });
            return;
        }
        // The download is network I/O, which Android does not allow on the main thread, so it runs
        // on a new thread. Pinning then goes back to the main thread, where a null bitmap also
        // falls back to the default icon.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = ImageUtils.downloadBitmap(imageUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pinShortCut(name, url, icon);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the launcher to pin the shortcut and tells the page: code 0 when asked, -2 when the
     * launcher cannot pin.
     */
    private void pinShortCut(String name, String url, Bitmap bitmap) {
        // A null manager, or a launcher without pin support, leaves pinned false and leads to the
        // -2 result.
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        boolean pinned = false;
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
            // handleIntentFromShortCut reads this action and the url after "hgame://".
            Intent intent = new Intent("com.zenvivel.hgame.sdk.START_GAME", Uri.parse("hgame://" + url));
            // Limiting the intent to this package keeps the shortcut from resolving to another
            // app's handler for the same action.
            intent.setPackage(getPackageName());
            Icon icon = bitmap != null ? Icon.createWithBitmap(bitmap)
                    : Icon.createWithResource(this, HGameSDKAndroid.gethGameIconResId());
            // url doubles as the shortcut id, so pinning the same url again targets the same
            // shortcut.
            ShortcutInfo info = new ShortcutInfo.Builder(this, url)
                    .setShortLabel(name)
                    .setIcon(icon)
                    .setIntent(intent)
                    .build();
            // true means only that the request reached the launcher; the user can still decline
            // it.
            pinned = shortcutManager.requestPinShortcut(info, null);
        }
        ShortCutResult result = pinned
                ? new ShortCutResult("", 0, "success", "创建快捷方式成功")
                : new ShortCutResult("", -2, "fail", "不支持创建快捷方式");
        // The result reaches the page through hdJsConn.shortCutCallback with callback id 1, the
        // same fixed id HGameExposedJsApi uses for its answers.
        mWebView.sendPluginResult(result, "hdJsConn.shortCutCallback", "1");
    }

    @Override
    public void setGameInfo(final GameInfo gameInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sets the activity's title; the title bar keeps showing the URL.
                setTitle(gameInfo.name);
            }
        });
    }

    @Override
    public void setPageConfig(final PageConfig pageConfig) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page can hide the bar's navigation part, or add the bar when the view was
                // built without one.
                mWebView.setTitleBarVisible(pageConfig.showTitleBar);
            }
        });
    }

    @Override
    public void gotoUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void onSSOLogin(final String loginType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.getPluginManager().exec("SSOLogin", "showSSOLoginView", "1", loginType);
            }
        });
    }

    @Override
    public void onShareWeixin(final ShareData shareData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WeixinShareHandler(HGameActivity.this).share(shareData);
            }
        });
    }

    @Override
    public void onUpdateMicroClient(UpdateMicroClientInfo info) {
        // Each field is passed as given, so fields missing from the page's JSON arrive as null.
        HGameSDKAndroid.setMicroClientInfo(info.name, info.version, info.gameId, info.appId,
                info.coreType, info.openType);
    }

    @Override
    public void onClearCache(final boolean reload) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // closeApp is false, so clearing the cache from a page request never closes the
                // game.
                mWebView.onHandleClearCache(reload, false);
            }
        });
    }
}
