/*
 * Drives the SDK end to end on Robolectric's simulated Android. main runs the single JUnit test
 * and turns its outcome into the process exit status. The test serves a small page from
 * LocalServer, configures the SDK and registers this object for all four host callbacks. It then
 * asks openGameView for an intent and builds HGameActivity from it. Once the page is reported
 * finished, it reads the title bar text and calls AppExt methods directly, as the page's script
 * would. The callbacks answer at once through the matching *Result methods of HGameSDKAndroid.
 */
package com.zenvivel.hgame.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.hgame.sdk.HGameActivity;
import com.zenvivel.hgame.sdk.HGameCallbackListener;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.R;
import com.zenvivel.hgame.sdk.browser.x5webview.HGameX5WebView;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.zenvivel.hgame.stub.LocalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, run under Robolectric (the Android host here): sets the keys, registers the
 * four callbacks, serves a game page from the local server and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostApp implements HGameCallbackListener.ILogin, HGameCallbackListener.IPay,
        HGameCallbackListener.IShare, HGameCallbackListener.ITicket {

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android jars itself instead of using prebuilt
        // instrumented ones; it has to be set before runClasses creates the runner.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(HostApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status is 0 only when every test passed, so a calling script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // The server is stopped in the finally block, so a failing step does not leave it running.
        LocalServer server = LocalServer.start();
        try {
            server.putFile("/game.html", "<html><body>game</body></html>".getBytes(), "text/html");

            // The SDK is configured before any activity exists; the icon set here is the one
            // pinShortCut falls back to when no image is downloaded.
            HGameSDKAndroid.init("demo-app-key");
            HGameSDKAndroid.initWX("wx-demo-key", "wx-demo-secret");
            HGameSDKAndroid.setIcon(R.drawable.ic_launcher);
            // Registering this object for all four kinds makes the host answer login, pay, share
            // and ticket requests itself.
            HGameSDKAndroid.setLoginCallback(this);
            HGameSDKAndroid.setPayCallback(this);
            HGameSDKAndroid.setShareCallback(this);
            HGameSDKAndroid.setTicketCallback(this);

            // openGameView needs an activity to start from. Under Robolectric the start is only
            // recorded, so the intent is read back and HGameActivity is built from it by hand.
            Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
            HGameSDKAndroid.openGameView(launcher, server.url("/game.html"), 0, true);
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            HGameActivity activity = Robolectric.buildActivity(HGameActivity.class, intent).setup().get();

            ViewGroup content = activity.findViewById(android.R.id.content);
            // HGameActivity sets the game view as its content view, so the view is the content
            // frame's first child.
            HGameX5WebView gameView = (HGameX5WebView) content.getChildAt(0);
            ShadowWebView webView = shadowOf(gameView.getWebView());
            // The object the page sees as AppExt, fetched so the test can call it as the page's
            // script would.
            HGameExposedJsApi appExt = (HGameExposedJsApi) webView.getJavascriptInterface("AppExt");
            System.out.println("loaded: " + webView.getLastLoadedUrl());
            // Robolectric renders nothing, so the page's end of loading is reported by hand.
            webView.getWebViewClient().onPageFinished(gameView.getWebView(), webView.getLastLoadedUrl());
            // Runs the messages queued on the main thread so far, so that work posted there, such
            // as HGameWebView's title bar update, has run before the title bar is read.
            shadowOf(Looper.getMainLooper()).idle();
            TextView urlText = activity.findViewById(R.id.url);
            System.out.println("title bar shows: " + urlText.getText());
            System.out.println("AppExt.getAppSupportedInterface(): " + appExt.getAppSupportedInterface());
            // Registers a login event for hdJsConn.loginCallback and then asks the host to log in;
            // the next line prints what the page was last given to load.
            appExt.showLoginView();
            System.out.println("page got: " + webView.getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    @Override
    public void onLogin() {
        // Answers the login request at once with a fixed code and a JSON body; the other three
        // callbacks below do the same for their kinds.
        HGameSDKAndroid.loginResult(256, "{\"user\":\"demo\"}");
    }

    @Override
    public void onPay(String orderno, String total_fee, String subject, String description,
            String timestamp, String open_id, String app_key, String signature) {
        HGameSDKAndroid.payResult(512, orderno);
    }

    @Override
    public void onShare(String title, String message, String url, String img_url, String media_url) {
        HGameSDKAndroid.shareResult(768, url);
    }

    @Override
    public void onGetTicket() {
        HGameSDKAndroid.ticketResult(1024, "{\"ticket\":\"demo-ticket\"}");
    }
}
