/*
 * Robolectric tests of the game screen as the page sees it. Each test opens a screen with
 * GameScreen and calls the AppExt object the way page script would. It then checks the exact
 * javascript: URL the SDK loaded last, which is how every answer reaches the page. Results from
 * host callbacks, posted results, activity results and new intents are all checked through that
 * last URL.
 */
package com.zenvivel.hgame.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult.Status;
import com.zenvivel.hgame.sdk.plugin.ext.login.HGameSSOLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private static final String PAGE = "http://127.0.0.1:9/game.html";
    private static final String NEXT = "http://127.0.0.1:9/next.html";
    /**
     * The four names getAppSupportedInterface reports; the host test expects each of them to turn
     * true once its host callback is set.
     */
    private static final String[] HOST_CALLS = {"showLoginView", "showPayView", "showShareView", "getTicket"};

    private GameScreen s;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so callbacks or pending requests left by one test cannot answer
        // another.
        GameScreen.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON of the page's last call name('id', json). */
    private JSONObject page(String name, String id) throws Exception {
        // For example, with name hdJsConn.payCallback and id 4 the URL must start with
        // javascript:hdJsConn.payCallback('4', and end with ");". The text between the two is
        // parsed as JSON.
        String js = s.lastJs(), head = "javascript:" + name + "('" + id + "',";
        // The URL itself is the failure message, so a failed assertion shows what the page
        // actually got.
        assertTrue(js, js.startsWith(head) && js.endsWith(");"));
        return new JSONObject(js.substring(head.length(), js.length() - 2));
    }

    /** The page asks, the host answers; gives "code message" of the page's callback, "" when none came. */
    private String reply(Runnable ask, Runnable answer, String callback) throws Exception {
        // Loading PAGE first resets lastJs, so a value still equal to PAGE afterwards means no
        // callback was sent; in that case callback is never read and may be null.
        s.webView.loadUrl(PAGE);
        ask.run();
        answer.run();
        if (PAGE.equals(s.lastJs())) {
            return "";
        }
        // The host-answered flows in these tests reply with callback id '1'.
        JSONObject j = page(callback, "1");
        return j.getString("code") + " " + j.getString("message");
    }

    private View menu() {
        s.view.findViewById(R.id.right_button).performClick();
        // The menu is a popup, so its views come from the latest popup window rather than from the
        // screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private View nav() {
        // The title bar is the parent of the url text, so its visibility is the title bar's
        // visibility.
        return (View) s.view.findViewById(R.id.url).getParent();
    }

    @Test
    public void openGameViewLoadsThePageWithAppExtAndTitleBarOnlyWhenAsked() {
        s = GameScreen.open("127.0.0.1:9/game.html", false);
        assertEquals(PAGE, s.lastJs());
        assertTrue(s.webView.getSettings().getJavaScriptEnabled());
        assertNotNull(s.appExt);
        assertNull(s.view.findViewById(R.id.url));
        s = GameScreen.open(NEXT, true);
        assertEquals(NEXT, s.lastJs());
        assertEquals(View.VISIBLE, nav().getVisibility());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-argument openGameView leaves the title bar off. The default of true passed to
        // getBooleanExtra proves the extra was set to false rather than left missing.
        HGameSDKAndroid.openGameView(host, "127.0.0.1:9/game.html");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("extra_url"));
        assertFalse(started.getBooleanExtra("extra_show_title", true));
    }

    @Test
    public void titleBarNavigatesShowsTheUrlAndItsMenuWorks() {
        s = GameScreen.open(PAGE, true);
        ShadowWebView w = shadowOf(s.webView);
        // The history holds PAGE and then NEXT, so back returns to PAGE and forward moves to NEXT.
        w.pushEntryToHistory(PAGE);
        w.pushEntryToHistory(NEXT);
        s.view.findViewById(R.id.back_button).performClick();
        assertEquals(1, w.getGoBackInvocations());
        assertEquals(PAGE, s.webView.getUrl());
        s.view.findViewById(R.id.forward_button).performClick();
        assertEquals(1, w.getGoForwardInvocations());
        // The client is called directly as if NEXT had finished loading; the url label changes
        // only after the main looper runs.
        w.getWebViewClient().onPageFinished(s.webView, NEXT);
        idle();
        assertEquals(NEXT, ((TextView) s.view.findViewById(R.id.url)).getText().toString());

        // Each call to menu() clicks the right button again and opens a fresh popup.
        menu().findViewById(R.id.menu_item_refresh).performClick();
        assertEquals(1, w.getReloadInvocations());
        menu().findViewById(R.id.menu_item_open_browser).performClick();
        Intent browser = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(NEXT, browser.getDataString());
        View m = menu();
        // The title-bar item's label switches between two fixed texts with the bar's state, and is
        // read from each new popup.
        assertEquals("隐藏标题栏", ((TextView) m.findViewById(R.id.menu_item_title_bar_text)).getText());
        m.findViewById(R.id.menu_item_title_bar).performClick();
        assertEquals(View.GONE, nav().getVisibility());
        m = menu();
        assertEquals("显示标题栏", ((TextView) m.findViewById(R.id.menu_item_title_bar_text)).getText());
        m.findViewById(R.id.menu_item_title_bar).performClick();
        assertEquals(View.VISIBLE, nav().getVisibility());
    }

    @Test
    public void pluginCallsAnswerThePage() throws Exception {
        s = GameScreen.open(PAGE, false);
        // checkPay returns an object with six entries; here alipay_sdk is true and pay_app is
        // false.
        JSONObject pays = new JSONObject(s.appExt.execSync("Pay", "checkPay", ""));
        assertEquals(6, pays.length());
        assertTrue(pays.getBoolean("alipay_sdk"));
        assertFalse(pays.getBoolean("pay_app"));
        // The Alipay answer is set in advance. resultStatus 9000 with memo paid reaches the page
        // as code 0, message success and data "paid".
        PayTask.setPayResult("resultStatus={9000};memo={paid};result={}");
        s.appExt.exec("Pay", "showPayView", "4", "{\"payData\":\"order\",\"payType\":\"alipay_sdk\"}");
        // The Alipay answer arrives from another thread, so the test runs the looper until lastJs
        // moves away from PAGE.
        GameScreen.idleUntil(() -> !PAGE.equals(s.lastJs()));
        assertEquals("javascript:hdJsConn.payCallback('4',{\"code\":0,\"message\":\"success\","
                + "\"showMessage\":\"支付成功\",\"data\":\"paid\"});", s.lastJs());
        String invalid = "javascript:hdJsConn.callback('5',{\"code\":-2,\"message\":\"invalid_action\","
                + "\"showMessage\":null,\"data\":null});";
        // An unknown action of a known service answers on the default callback with invalid_action
        // and code -2.
        s.appExt.exec("Pay", "refund", "5", "");
        assertEquals(invalid, s.lastJs());
        // Neither this call nor the one after addService changes lastJs: the assertion below still
        // matches the id '5' answer. An unknown service, or one whose class does not load,
        // therefore sends no callback, and execSync on it returns "".
        s.appExt.exec("Refund", "go", "6", "");
        assertEquals("", s.appExt.execSync("Refund", "go", ""));
        s.view.getPluginManager().addService("Refund", "no.such.Plugin");
        s.appExt.exec("Refund", "go", "6", "");
        assertEquals(invalid, s.lastJs());
        // showPayView with empty arguments answers on payCallback with the message error and code
        // -2.
        s.appExt.exec("Pay", "showPayView", "8", "");
        assertEquals("javascript:hdJsConn.payCallback('8',{\"code\":-2,\"message\":\"error\","
                + "\"showMessage\":null,\"data\":null});", s.lastJs());
        // Arguments that are not JSON answer on shareCallback with json_exception.
        s.appExt.exec("Share", "showShareView", "7", "{not json");
        assertEquals("javascript:hdJsConn.shareCallback('7',{\"code\":-2,\"message\":\"json_exception\","
                + "\"showMessage\":null,\"data\":null});", s.lastJs());
    }

    @Test
    public void postedResultsReachThePage() {
        s = GameScreen.open(PAGE, false);
        // A posted result reaches the page under its own callback name with id '1'; a cancel gives
        // code -1.
        HGameSDKAndroid.onPostResult("payCallback", new HGamePluginResult(Status.CANCEL, "cancel", "支付取消", "d"));
        assertEquals("javascript:hdJsConn.payCallback('1',{\"code\":-1,\"message\":\"cancel\","
                + "\"showMessage\":\"支付取消\",\"data\":\"d\"});", s.lastJs());
        HGameSDKAndroid.onPostResult("shareCallback", new HGamePluginResult(Status.SUCCESS, "success", "分享成功", ""));
        assertEquals("javascript:hdJsConn.shareCallback('1',{\"code\":0,\"message\":\"success\","
                + "\"showMessage\":\"分享成功\",\"data\":\"\"});", s.lastJs());
        // A posted ssoLoginCallback result is sent to hdJsConn.ssoLogin as the bare Gson data,
        // with no code and message envelope.
        HGameSDKAndroid.onPostResult("ssoLoginCallback", new HGameSSOLoginResult(Status.ERROR,
                new HGameSSOLoginResult.HGameSSOLoginFailData("h5app", -2)));
        String sso = "javascript:hdJsConn.ssoLogin('1',{\"_from\":\"h5app\",\"code\":-2});";
        assertEquals(sso, s.lastJs());
        // Posting loginCallback at this point sends nothing: lastJs is still the sign-on answer.
        HGameSDKAndroid.onPostResult("loginCallback", new HGamePluginResult(Status.SUCCESS));
        assertEquals(sso, s.lastJs());
    }

    @Test
    public void hostAnsweredRequestsReachThePage() throws Exception {
        s = GameScreen.open(PAGE, false);
        // Before any host callback is set, all four names report false, and showLoginView sends no
        // answer.
        JSONObject supported = new JSONObject(s.appExt.getAppSupportedInterface());
        for (String name : HOST_CALLS) {
            assertFalse(name, supported.getBoolean(name));
        }
        assertEquals("", reply(s.appExt::showLoginView, () -> { }, null));
        List<String> calls = new ArrayList<String>();
        // Each callback records its call, so the final assertion can check both the order of the
        // calls and the values that reached the host from the page.
        HGameSDKAndroid.setLoginCallback((HGameCallbackListener.ILogin) () -> calls.add("login"));
        HGameSDKAndroid.setPayCallback((HGameCallbackListener.IPay) (no, fee, subject, desc, time, openId, key, sign)
                -> calls.add("pay " + no + " " + fee + " " + sign));
        HGameSDKAndroid.setShareCallback((HGameCallbackListener.IShare) (title, msg, url, img, media)
                -> calls.add("share " + title + " " + url));
        HGameSDKAndroid.setTicketCallback((HGameCallbackListener.ITicket) () -> calls.add("ticket"));
        supported = new JSONObject(s.appExt.getAppSupportedInterface());
        for (String name : HOST_CALLS) {
            assertTrue(name, supported.getBoolean(name));
        }

        // loginResult(256, "u1") answers success, and u1 reaches the page as data.
        assertEquals("0 success", reply(s.appExt::showLoginView,
                () -> HGameSDKAndroid.loginResult(256, "u1"), "hdJsConn.loginCallback"));
        assertEquals("u1", page("hdJsConn.loginCallback", "1").getString("data"));
        // The pay JSON's orderno, total_fee and signature reach the host callback as its first two
        // arguments and its signature, as the final list shows.
        assertEquals("0 success", reply(() -> s.appExt.showPayView(
                "{\"orderno\":\"o1\",\"total_fee\":\"9\",\"signature\":\"sg\"}", "pay_app"),
                () -> HGameSDKAndroid.payResult(512, "paid"), "hdJsConn.payCallback"));
        assertEquals("0 success", reply(() -> s.appExt.showShareView("{\"title\":\"T\",\"url\":\"" + NEXT + "\"}"),
                () -> HGameSDKAndroid.shareResult(768, ""), "hdJsConn.shareCallback"));
        s.appExt.getTicket();
        // The ticket JSON is passed to the page as given, not wrapped in the code and message
        // envelope.
        HGameSDKAndroid.ticketResult(1024, "{\"ticket\":\"tk\"}");
        assertEquals("javascript:hdJsConn.ticketCallback('1',{\"ticket\":\"tk\"});", s.lastJs());
        // A sign-on with the type none still passes the ssoLoginResult JSON to the page unchanged.
        s.appExt.showSSOLoginView("none");
        HGameSDKAndroid.ssoLoginResult(1280, "{\"uid\":\"u2\"}");
        assertEquals("javascript:hdJsConn.ssoLogin('1',{\"uid\":\"u2\"});", s.lastJs());
        // The host callbacks ran in request order; the sign-on request reached none of them.
        assertEquals(Arrays.asList("login", "pay o1 9 sg", "share T " + NEXT, "ticket"), calls);
    }

    @Test
    public void pageCallsDriveTheScreen() throws Exception {
        s = GameScreen.open(PAGE, false);
        // The history ends on PAGE with NEXT before it, so goBack moves to NEXT.
        shadowOf(s.webView).pushEntryToHistory(NEXT);
        shadowOf(s.webView).pushEntryToHistory(PAGE);
        s.webView.goBack();
        s.appExt.clearCache(true);
        assertTrue(shadowOf(s.webView).wasClearCacheCalled());
        // Besides clearing the cache, clearCache(true) leaves the cache mode at 2.
        assertEquals(2, s.webView.getSettings().getCacheMode());
        assertEquals(NEXT, s.lastJs());
        ShortcutManager shortcuts = s.activity.getSystemService(ShortcutManager.class);
        ShadowShortcutManager shadowShortcuts = shadowOf(shortcuts);
        // With pinned shortcuts supported, createShortCut answers code 0 and pins one shortcut
        // labelled with the given name.
        shadowShortcuts.setIsRequestPinShortcutSupported(true);
        HGameSDKAndroid.setIcon(R.drawable.ic_launcher);
        s.appExt.createShortCut("Game", PAGE, "");
        idle();
        assertEquals("0", page("hdJsConn.shortCutCallback", "1").getString("code"));
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Game", pinned.getShortLabel().toString());
        String[] opened = new String[1];
        // The pinned shortcut's intent carries the game URL back out through
        // handleIntentFromShortCut.
        HGameSDKAndroid.handleIntentFromShortCut(pinned.getIntent(), data -> opened[0] = data);
        assertEquals(PAGE, opened[0]);
        // Without pin support, the same call answers code -2.
        shadowShortcuts.setIsRequestPinShortcutSupported(false);
        s.appExt.createShortCut("Game", PAGE, "");
        idle();
        assertEquals("-2", page("hdJsConn.shortCutCallback", "1").getString("code"));

        // gameInfo's name becomes the activity title. pageConfig shows and hides the title bar
        // even though this screen opened without one.
        s.appExt.gameInfo("{\"name\":\"Mahjong\"}");
        assertEquals("Mahjong", s.activity.getTitle().toString());
        s.appExt.pageConfig("{\"showTitleBar\":true}");
        assertEquals(View.VISIBLE, nav().getVisibility());
        s.appExt.pageConfig("{\"showTitleBar\":false}");
        assertEquals(View.GONE, nav().getVisibility());
        s.appExt.goToUrl(NEXT);
        assertEquals(NEXT, s.lastJs());
        String info = "{\"name\":\"n\",\"version\":\"2\",\"gameId\":\"g\",\"appId\":\"a\",\"coreType\":\"1\",\"openType\":\"o\"}";
        // getMicroClientInfo returns what updateMicroClient stored; the expected text goes through
        // JSONObject so both sides are written the same way.
        s.appExt.updateMicroClient(info);
        assertEquals(new JSONObject(info).toString(), s.appExt.getMicroClientInfo());
        assertFalse(s.activity.isFinishing());
        // backToApp finishes the activity.
        s.appExt.backToApp();
        assertTrue(s.activity.isFinishing());

        s = GameScreen.open(PAGE, false);
        // On a fresh screen, onHandleClearCache(false, true) also finishes the activity.
        s.view.onHandleClearCache(false, true);
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void activityResultsAndNewIntentsReachThePlugins() {
        s = GameScreen.open(PAGE, false);
        // Marking Weibo as installed makes the sign-on start an activity for a result, and the
        // answer's platform is WEIBO_APP.
        WeiboShareSDK.setWeiboAppInstalled(true);
        s.appExt.exec("SSOLogin", "showSSOLoginView", "1", "weibo");
        // The request code is checked so that receiveResult feeds the result back to the request
        // that was started.
        ShadowActivity.IntentForResult asked = shadowOf(s.activity).getNextStartedActivityForResult();
        assertEquals(32973, asked.requestCode);
        shadowOf(s.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "tok").putExtra("expires_in", "3600").putExtra("uid", "u9"));
        // The extras become accesstoken, expiretime and uid, with unionid "" and code 0.
        assertEquals("javascript:hdJsConn.ssoLogin('1',{\"accesstoken\":\"tok\",\"expiretime\":\"3600\","
                + "\"uid\":\"u9\",\"platform\":\"WEIBO_APP\",\"unionid\":\"\",\"code\":0});", s.lastJs());
        // A new intent carrying the Weibo response code 0 reaches the share side and answers
        // shareCallback with success.
        s.controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_RESP_ERRCODE, 0));
        assertEquals("javascript:hdJsConn.shareCallback('1',{\"code\":0,\"message\":\"success\","
                + "\"showMessage\":\"分享成功\",\"data\":\"\"});", s.lastJs());
    }

    @Test
    public void hostResultCodesMapToPageCodesAndEachResultClearsTheWait() throws Exception {
        s = GameScreen.open(PAGE, false);
        Runnable login = s.appExt::showLoginView;
        Runnable pay = () -> s.appExt.showPayView("{}", "pay_app");
        Runnable share = () -> s.appExt.showShareView("{\"type\":\"none\"}");
        Runnable ticket = s.appExt::getTicket;
        Runnable sso = () -> s.appExt.showSSOLoginView("none");
        // Each result code is a base plus i, mapped as follows: base+0 gives success, base+1 fail,
        // base+2 cancel, and base+3 no answer at all.
        String[] out = {"0 success", "-2 fail", "-1 cancel", ""};
        for (int i = 0; i < 4; i++) {
            final int n = i;
            assertEquals(out[i], reply(login, () -> HGameSDKAndroid.loginResult(256 + n, ""), "hdJsConn.loginCallback"));
            assertEquals(out[i], reply(pay, () -> HGameSDKAndroid.payResult(512 + n, ""), "hdJsConn.payCallback"));
            assertEquals(out[i], reply(share, () -> HGameSDKAndroid.shareResult(768 + n, ""), "hdJsConn.shareCallback"));
            // the SSO answer goes to the page as given
            String data = "{\"code\":\"" + i + "\",\"message\":\"m\"}";
            // For sign-on, results base+0 to base+2 send the given JSON unchanged, so its own code
            // and message are read back, while base+3 sends nothing; for the ticket, only base+0
            // sends anything.
            assertEquals(i < 3 ? i + " m" : "", reply(sso, () -> HGameSDKAndroid.ssoLoginResult(1280 + n, data), "hdJsConn.ssoLogin"));
            assertEquals(i == 0 ? "0 m" : "", reply(ticket, () -> HGameSDKAndroid.ticketResult(1024 + n, data), "hdJsConn.ticketCallback"));
        }
        // a result, known or not, ends the wait: the next one reaches nobody
        assertEquals("", reply(login, () -> {
            HGameSDKAndroid.loginResult(300, "");
            HGameSDKAndroid.loginResult(256, "");
        }, null));
        assertEquals("", reply(pay, () -> {
            HGameSDKAndroid.payResult(512, "");
            // Reloading PAGE between the two payResult calls resets lastJs, so a final value equal
            // to PAGE shows that the second result sent nothing.
            s.webView.loadUrl(PAGE);
            HGameSDKAndroid.payResult(512, "");
        }, null));

        // a request never answered through its event, then one of the same kind: one answer
        List<String> answers = new ArrayList<String>();
        // The custom client counts page starts; after two pay requests and one result the count
        // must be 1, so only one answer reaches the page.
        shadowOf(s.webView).performSuccessfulPageLoadClientCallbacks();
        s.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                answers.add(url);
            }
        });
        pay.run();
        pay.run();
        HGameSDKAndroid.payResult(512, "");
        idle();
        assertEquals(1, answers.size());

        // Each status reaches payCallback with its lower-case name as message and null showMessage
        // and data; the code is 0 for SUCCESS, -1 for CANCEL and -2 for every other status.
        for (Status st : Status.values()) {
            HGameSDKAndroid.onPostResult("payCallback", new HGamePluginResult(st));
            int code = st == Status.SUCCESS ? 0 : st == Status.CANCEL ? -1 : -2;
            assertEquals("javascript:hdJsConn.payCallback('1',{\"code\":" + code + ",\"message\":\""
                    + st.name().toLowerCase() + "\",\"showMessage\":null,\"data\":null});", s.lastJs());
        }
    }
}
