/*
 * Test helper that drives the SDK the way a host app would. open has a plain launcher activity
 * call HGameSDKAndroid.openGameView, takes the intent that call started, and builds the game
 * activity from it under Robolectric. The constructor then finds the SDK view, its WebView, and
 * the object that view exposed to JavaScript as AppExt. idleUntil runs the main looper for results
 * posted from worker threads, and reset clears static state so that tests stay independent.
 */
package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenvivel.hgame.sdk.browser.x5webview.HGameX5WebView;
import com.zenvivel.hgame.sdk.callback.AppCallback;
import com.zenvivel.hgame.sdk.callback.EventDispatcher;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: opens the game screen the way a host does (openGameView from an activity, then
 * the started HGameActivity), and gives the page's view of it.
 */
public final class GameScreen {

    public final ActivityController<HGameActivity> controller;
    public final HGameActivity activity;
    public final HGameX5WebView view;
    public final WebView webView;
    public final HGameExposedJsApi appExt;

    private GameScreen(ActivityController<HGameActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        // Expects the SDK view to be the first child of the activity's content view; the cast
        // fails otherwise.
        view = (HGameX5WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = view.getWebView();
        // Fetches the object registered under the name AppExt through the shadow, so that tests
        // can call it directly, as page script would.
        appExt = (HGameExposedJsApi) shadowOf(webView).getJavascriptInterface("AppExt");
    }

    public static GameScreen open(String url, boolean showTitle) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        HGameSDKAndroid.openGameView(launcher, url, 0, showTitle);
        // The intent openGameView started is used to build HGameActivity, so the activity receives
        // the extras openGameView put on it.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return new GameScreen(Robolectric.buildActivity(HGameActivity.class, intent).setup());
    }

    /** The last URL or javascript: call the page was given. */
    public String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock limit of ten seconds, checked after each idle pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives the worker thread time to post its result before the next
                // idle pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Forgets the host's callbacks, pending events and what the stand-ins were told. */
    public static void reset() throws Exception {
        Field instance = AppCallback.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target object.
        instance.set(null, null);
        EventDispatcher.getInstance().clear();
        WXAPIFactory.reset();
        WeiboShareSDK.reset();
        Tencent.reset();
        PayTask.setPayResult(null);
    }
}
