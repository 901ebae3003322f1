/*
 * Drives the SDK's plugin handlers for SSO login, payment and sharing through a GameScreen whose
 * page is served by LocalServer. Calls enter through s.appExt, either as exec with a service,
 * action, callback id and argument, or as execSync, or as direct methods such as showPayView.
 * Results come back as javascript: URLs loaded into the web view, which the tests read with
 * s.lastJs. The SDK classes used here expose hooks: setOutcome, setPayResult and
 * setWeiboAppInstalled stage a result, and getLastRequest reads back what was sent. The answer
 * helper clears the last script, runs a call, and waits for the next one.
 */
package com.zenvivel.hgame.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenvivel.hgame.sdk.GameScreen;
import com.zenvivel.hgame.sdk.HGameCallbackListener;
import com.zenvivel.hgame.sdk.HGameSDKAndroid;
import com.zenvivel.hgame.sdk.R;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.plugin.ext.login.SinaSSOLoginHandler;
import com.zenvivel.hgame.sdk.plugin.ext.pay.AliPayHandler;
import com.zenvivel.hgame.sdk.plugin.ext.pay.AliPayResult;
import com.zenvivel.hgame.sdk.util.Config;
import com.zenvivel.hgame.stub.LocalServer;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    /**
     * These are the prefixes each expected answer starts with. The '1' is the callback id passed
     * to exec.
     */
    private static final String SSO = "javascript:hdJsConn.ssoLogin('1',";
    /**
     * In the login answers, code -2 means an error and -1 means a cancel.
     */
    private static final String SSO_ERR = SSO + "{\"_from\":\"h5app\",\"code\":-2});";
    private static final String SSO_CANCEL = SSO + "{\"_from\":\"h5app\",\"code\":-1});";
    private static final String PAY = "javascript:hdJsConn.payCallback('1',";
    private static final String SHARE = "javascript:hdJsConn.shareCallback('1',";

    private LocalServer server;
    private GameScreen s;

    @Before
    public void setUp() throws Exception {
        GameScreen.reset();
        server = LocalServer.start();
        // Every platform key and the icon are configured before the screen opens, so each handler
        // finds its settings.
        HGameSDKAndroid.initWX("wxkey", "wxsecret");
        HGameSDKAndroid.initWeibo("wbkey", "http://127.0.0.1/cb", "all");
        HGameSDKAndroid.initQQ("qqid", "all");
        HGameSDKAndroid.setIcon(R.drawable.ic_launcher);
        s = GameScreen.open(server.url("/game.html"), false);
        // the start of the game screen is recorded here too
        while (shadowOf(s.activity).getNextStartedActivityForResult() != null) { }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clears the page's last answer, runs the call and waits for the next answer. */
    private String answer(Runnable call) {
        // Loading about:blank first lets a repeat of the previous answer still count as new.
        // Without it, a stale answer would satisfy the wait at once.
        s.webView.loadUrl("about:blank");
        call.run();
        GameScreen.idleUntil(() -> !"about:blank".equals(s.lastJs()));
        return s.lastJs();
    }

    private String wxLogin() {
        s.appExt.exec("SSOLogin", "showSSOLoginView", "1", "weixin");
        // The state of the last auth request is returned so a response can be built to match it.
        return ((SendAuth.Req) WXAPIFactory.getLastRequest()).state;
    }

    private String auth(String state, int errCode, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.state = state;
        r.errCode = errCode;
        r.code = code;
        return answer(() -> HGameSDKAndroid.onHandleAuthResponse(s.activity, r));
    }

    /**
     * The anonymous subclass lets a test choose getType. errStr is "e" plus the code, which is why
     * pay answers carry data such as "e0" or "e-2".
     */
    private static BaseResp resp(int type, int errCode) {
        BaseResp r = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        r.errCode = errCode;
        r.errStr = "e" + errCode;
        return r;
    }

    /**
     * Checks that the string has the given prefix and ends in ");", then parses the JSON between
     * them. The full script is used as the failure message.
     */
    private static JSONObject json(String js, String prefix) throws Exception {
        assertTrue(js, js.startsWith(prefix) && js.endsWith(");"));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    /**
     * Builds a 300x200 PNG filled with one colour, so a test can check that a thumbnail came from
     * this download.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Every share thumbnail is expected to be 100x100, whether it was scaled from a 300x200
     * download or from the fallback.
     */
    private static Bitmap thumb(byte[] data) {
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(100, b.getWidth());
        assertEquals(100, b.getHeight());
        return b;
    }

    private String share(String type, String img) {
        // The reset makes getLastRequest see only this share's request. The returned type lets the
        // call stand as a lambda body inside answer.
        WXAPIFactory.reset();
        s.appExt.exec("Share", "showShareView", "1", "{\"type\":\"" + type + "\",\"title\":\"T\","
                + "\"message\":\"M\",\"url\":\"http://g/1\",\"img_url\":\"" + server.url(img) + "\"}");
        return type;
    }

    @Test
    public void weixinLoginExchangesTheCodeForAToken() {
        server.putToken("c1", "{\"access_token\":\"at\",\"expires_in\":7200,\"refresh_token\":\"rt\","
                + "\"openid\":\"oid\",\"scope\":\"snsapi_userinfo\",\"unionid\":\"un\"}");
        // Sends the token exchange to the server's token path so code c1 resolves.
        Config.APP_WEIXIN_CALLBACK_URL = server.url("/sns/oauth2/access_token");
        String state = wxLogin();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastRequest()).scope);
        // The numeric expires_in 7200 is answered as the string "7200", and openid becomes uid.
        assertEquals(SSO + "{\"accesstoken\":\"at\",\"expiretime\":\"7200\",\"uid\":\"oid\","
                + "\"platform\":\"WEIXIN\",\"unionid\":\"un\",\"code\":0});", auth(state, 0, "c1"));
    }

    @Test
    public void weixinLoginRefusesStaleRepeatedDeniedAndUnknownCodeAndCancels() {
        server.putToken("c1", "{\"access_token\":\"at\",\"openid\":\"oid\"}");
        Config.APP_WEIXIN_CALLBACK_URL = server.url("/sns/oauth2/access_token");
        // Each login issues a fresh state, so the first one is superseded by the second.
        String first = wxLogin();
        String state = wxLogin();
        assertNotEquals(first, state);
        // A response carrying a superseded state is refused, even though its code is valid.
        assertEquals(SSO_ERR, auth(first, 0, "c1"));
        state = wxLogin();
        assertTrue(auth(state, 0, "c1").contains("\"platform\":\"WEIXIN\""));
        // Replaying a state that already succeeded is refused.
        assertEquals(SSO_ERR, auth(state, 0, "c1"));
        // errCode -4 maps to an error and -2 to a cancel. A code the server rejects also ends as
        // an error.
        assertEquals(SSO_ERR, auth(wxLogin(), -4, null));
        assertEquals(SSO_CANCEL, auth(wxLogin(), -2, null));
        assertEquals(SSO_ERR, auth(wxLogin(), 0, "bad"));
    }

    private ShadowActivity.IntentForResult weiboLogin() {
        s.appExt.exec("SSOLogin", "showSSOLoginView", "1", "weibo");
        return shadowOf(s.activity).getNextStartedActivityForResult();
    }

    private String weiboAnswer(int result, Intent data) {
        ShadowActivity.IntentForResult sso = weiboLogin();
        // The SSO activity is started for a result with request code 32973.
        // weiboShareWithoutClientSignsInFirst feeds that same code to onActivityResult.
        assertEquals(32973, sso.requestCode);
        return answer(() -> shadowOf(s.activity).receiveResult(sso.intent, result, data));
    }

    @Test
    public void weiboLoginSignsInThenReusesTheValidToken() {
        WeiboShareSDK.setWeiboAppInstalled(true);
        assertEquals(SSO + "{\"accesstoken\":\"wt\",\"expiretime\":\"3600\",\"uid\":\"7\",\"platform\":"
                + "\"WEIBO_APP\",\"unionid\":\"\",\"code\":0});", weiboAnswer(Activity.RESULT_OK,
                new Intent().putExtra("access_token", "wt").putExtra("expires_in", "3600").putExtra("uid", "7")));
        // With a valid token already stored, a second login starts no activity (weiboLogin returns
        // null). It answers at once, without expiretime or uid.
        assertEquals(SSO + "{\"accesstoken\":\"wt\",\"platform\":\"WEIBO_APP\",\"unionid\":\"\",\"code\":0});",
                answer(() -> assertNull(weiboLogin())));
    }

    @Test
    public void weiboLoginCancelAndError() {
        assertEquals(SSO_CANCEL, weiboAnswer(Activity.RESULT_CANCELED, null));
        assertEquals(SSO_ERR, weiboAnswer(Activity.RESULT_OK, new Intent().putExtra("error", "denied")));
        // The error extra from the result intent is shown in the toast.
        assertEquals("授权异常 : denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginAnswersThePage() throws Exception {
        // The staged outcome decides whether the QQ login completes, fails or is cancelled. A
        // complete outcome passes its JSON fields through to the answer.
        Tencent.setOutcome(Tencent.Outcome.COMPLETE,
                new JSONObject("{\"access_token\":\"qt\",\"openid\":\"qo\",\"expires_in\":\"90\"}"));
        Runnable login = () -> s.appExt.exec("SSOLogin", "showSSOLoginView", "1", "qq");
        assertEquals(SSO + "{\"accesstoken\":\"qt\",\"expiretime\":\"90\",\"uid\":\"qo\",\"platform\":\"QQ\","
                + "\"unionid\":\"\",\"code\":0});", answer(login));
        Tencent.setOutcome(Tencent.Outcome.ERROR, null);
        assertEquals(SSO_ERR, answer(login));
        Tencent.setOutcome(Tencent.Outcome.CANCEL, null);
        assertEquals(SSO_CANCEL, answer(login));
    }

    @Test
    public void checkPayTellsWhichPaymentsExist() throws Exception {
        // execSync returns the JSON directly, with no javascript: round trip.
        JSONObject pay = new JSONObject(s.appExt.execSync("Pay", "checkPay", null));
        // The answer has six keys. Only alipay_sdk is true while no pay callback is set.
        assertEquals(6, pay.length());
        assertTrue(pay.getBoolean("alipay_sdk"));
        for (String k : new String[] {"pay_weixin_sdk", "pay_weixin", "pay_app", "pay_yinlian", "pay_ipay"}) {
            assertFalse(k, pay.getBoolean(k));
        }
        // pay_app turns true once the host registers a pay callback. Nothing in this class clears
        // it again.
        HGameSDKAndroid.setPayCallback((HGameCallbackListener.IPay) (a, b, c, d, e, f, g, h) -> { });
        assertTrue(new JSONObject(s.appExt.execSync("Pay", "checkPay", null)).getBoolean("pay_app"));
    }

    @Test
    public void alipayThroughThePlugin() {
        Runnable pay = () -> s.appExt.exec("Pay", "showPayView", "1",
                "{\"payData\":\"o=1\",\"payType\":\"alipay_sdk\"}");
        // Before any pay result is staged, the handler answers fail with alipay-not-installed.
        assertEquals(PAY + "{\"code\":-2,\"message\":\"fail:alipay-not-installed\",\"showMessage\":\"支付失败\","
                + "\"data\":\"alipay-not-installed\"});", answer(pay));
        // Status 6001 maps to cancel. The memo "user cancelled" comes back with its whitespace
        // removed.
        PayTask.setPayResult("resultStatus={6001};memo={user cancelled};result={}");
        assertEquals(PAY + "{\"code\":-1,\"message\":\"cancel\",\"showMessage\":\"支付取消\","
                + "\"data\":\"usercancelled\"});", answer(pay));
        PayTask.setPayResult("resultStatus={9000};memo={paid};result={ok}");
        assertEquals(PAY + "{\"code\":0,\"message\":\"success\",\"showMessage\":\"支付成功\",\"data\":\"paid\"});",
                answer(pay));
        // On success the memo text is also shown as a toast.
        assertEquals("paid", ShadowToast.getTextOfLatestToast());
        // A separate context with id '2' answers through the generic hdJsConn.callback. check
        // reports data false and a null showMessage.
        HGamePluginCallbackContext check = new HGamePluginCallbackContext("2", s.view);
        assertEquals("javascript:hdJsConn.callback('2',{\"code\":0,\"message\":\"success\",\"showMessage\":null,"
                + "\"data\":false});", answer(() -> new AliPayHandler(s.activity, check).check()));
    }

    @Test
    public void aliPayResultRules() {
        // parseResult gives a category and a text. Status 9000 maps to 1, 6001 to 2 and anything
        // else to 3. The text is the memo stripped of whitespace, or the status when the memo is
        // empty. Null, empty input, a missing status or an unclosed brace all give null.
        assertEquals("1 done", new AliPayResult("resultStatus={9000};memo={done};result={x}").parseResult());
        assertEquals("2 notpaid", new AliPayResult("resultStatus={6001};memo={ not\tpaid };result={}").parseResult());
        assertEquals("3 4000", new AliPayResult("resultStatus={4000};memo={};result={}").parseResult());
        assertEquals("3 oops", new AliPayResult("resultStatus={8000};memo={oops}").parseResult());
        assertNull(new AliPayResult(null).parseResult());
        assertNull(new AliPayResult("").parseResult());
        assertNull(new AliPayResult("memo={x};result={}").parseResult());
        assertNull(new AliPayResult("resultStatus={9000").parseResult());
    }

    /**
     * appId comes from initWX in setUp, and the other fields map from ORDER. The numeric timestamp
     * 1700 becomes the string "1700", and packageValue is fixed.
     */
    private void assertPayReq() {
        PayReq req = (PayReq) WXAPIFactory.getLastRequest();
        assertEquals("wxkey", req.appId);
        assertEquals("p1", req.partnerId);
        assertEquals("pp", req.prepayId);
        assertEquals("n1", req.nonceStr);
        assertEquals("1700", req.timeStamp);
        assertEquals("sg", req.sign);
        assertEquals("Sign=WXPay", req.packageValue);
    }

    private static final String ORDER =
            "{\"partnerid\":\"p1\",\"prepayid\":\"pp\",\"noncestr\":\"n1\",\"timestamp\":1700,\"sign\":\"sg\"}";

    private String wxPaid(int errCode) {
        // Type 5 is the response type this handler treats as a pay result.
        return answer(() -> HGameSDKAndroid.onHandlePayMessageResponse(s.activity, resp(5, errCode)));
    }

    @Test
    public void weixinPayThroughThePlugin() {
        s.appExt.exec("Pay", "showPayView", "1",
                "{\"payData\":" + JSONObject.quote(ORDER) + ",\"payType\":\"pay_weixin_sdk\"}");
        assertPayReq();
        // Code 0 maps to success, -2 to cancel, and any other code (here -3) to fail. data echoes
        // errStr.
        assertEquals(PAY + "{\"code\":0,\"message\":\"success\",\"showMessage\":\"支付成功\",\"data\":\"e0\"});",
                wxPaid(0));
        assertEquals(PAY + "{\"code\":-1,\"message\":\"cancel\",\"showMessage\":\"支付取消\",\"data\":\"e-2\"});",
                wxPaid(-2));
        assertEquals(PAY + "{\"code\":-2,\"message\":\"fail\",\"showMessage\":\"支付失败\",\"data\":\"e-3\"});",
                wxPaid(-3));
    }

    @Test
    public void payThroughAppExtEvents() throws Exception {
        // These are the same flows as the plugin tests, entered through appExt's own methods
        // instead of exec.
        Runnable ali = () -> s.appExt.showPayView("o=1", "alipay_sdk");
        JSONObject r = json(answer(ali), PAY);
        assertEquals("-2", r.getString("code"));
        assertEquals("fail", r.getString("message"));
        assertEquals("alipay-not-installed", r.getString("data"));
        PayTask.setPayResult("resultStatus={6001};memo={c};result={}");
        assertEquals("-1", json(answer(ali), PAY).getString("code"));
        PayTask.setPayResult("resultStatus={9000};memo={ok};result={}");
        r = json(answer(ali), PAY);
        assertEquals("0", r.getString("code"));
        assertEquals("支付成功", r.getString("showMessage"));
        s.appExt.showPayView(ORDER, "pay_weixin_sdk");
        assertPayReq();
        assertEquals(0, json(wxPaid(0), PAY).getInt("code"));
        // This AliPayHandler from the sdk.pay package reports through a toast rather than the
        // page, so the test waits for the toast text.
        new com.zenvivel.hgame.sdk.pay.AliPayHandler(s.activity).check();
        GameScreen.idleUntil(() -> "检查结果为：false".equals(ShadowToast.getTextOfLatestToast()));
    }

    private String shared(int errCode) {
        SendMessageToWX.Resp r = new SendMessageToWX.Resp();
        r.errCode = errCode;
        return answer(() -> HGameSDKAndroid.onHandleSentMessageResponse(s.activity, r));
    }

    private SendMessageToWX.Req sentToWx() {
        // The request may follow the thumbnail download, so the test waits for it before reading.
        GameScreen.idleUntil(() -> WXAPIFactory.getLastRequest() != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastRequest();
        assertEquals("T", req.message.title);
        assertEquals("M", req.message.description);
        assertEquals("http://g/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        return req;
    }

    @Test
    public void weixinShareSendsTheDownloadedThumbnail() {
        server.putFile("/i.png", png(Color.RED), "image/png");
        share("wx", "/i.png");
        SendMessageToWX.Req req = sentToWx();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The centre pixel is red, which shows the thumbnail was scaled from the served image.
        assertEquals(Color.RED, thumb(req.message.thumbData).getPixel(50, 50));
        assertEquals(SHARE + "{\"code\":0,\"message\":\"success\",\"showMessage\":\"分享成功\",\"data\":\"\"});",
                shared(BaseResp.ErrCode.ERR_OK));
    }

    @Test
    public void weixinTimelineShareFallsBackToTheIconAndAnswersCancelAndError() {
        // The image path is not served, yet thumb still finds a 100x100 thumbnail.
        share("wxtl", "/missing.png");
        SendMessageToWX.Req req = sentToWx();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        thumb(req.message.thumbData);
        assertEquals(SHARE + "{\"code\":-1,\"message\":\"cancel\",\"showMessage\":\"分享取消\",\"data\":\"\"});",
                shared(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(SHARE + "{\"code\":-2,\"message\":\"error\",\"showMessage\":\"分享失败\",\"data\":\"\"});",
                shared(BaseResp.ErrCode.ERR_SENT_FAILED));
    }

    @Test
    public void qqShareSendsTheParamsAndAnswers() {
        // The micro client name set here is sent as appName in the share parameters.
        HGameSDKAndroid.setMicroClientInfo("Game", "1", "g", "a", null, null);
        Tencent.setOutcome(Tencent.Outcome.COMPLETE, null);
        assertEquals(SHARE + "{\"code\":0,\"message\":\"success\",\"showMessage\":\"分享成功\",\"data\":\"\"});",
                answer(() -> share("qq", "/q.png")));
        Bundle p = Tencent.getLastShareParams();
        assertEquals("T", p.getString("title"));
        assertEquals("M", p.getString("summary"));
        assertEquals("http://g/1", p.getString("targetUrl"));
        // The QQ share passes the image URL itself instead of downloaded bytes.
        assertEquals(server.url("/q.png"), p.getString("imageUrl"));
        assertEquals("Game", p.getString("appName"));
        Tencent.setOutcome(Tencent.Outcome.CANCEL, null);
        assertTrue(answer(() -> share("qq", "/q.png")).contains("\"code\":-1"));
        Tencent.setOutcome(Tencent.Outcome.ERROR, null);
        assertTrue(answer(() -> share("qq", "/q.png")).contains("\"code\":-2"));
    }

    @Test
    public void weiboShareChoosesTheRequestByClient() {
        WeiboShareSDK.setWeiboAppInstalled(true);
        WeiboShareSDK.setWeiboAppSupportAPI(10352);
        share("weibo", "/missing.png");
        GameScreen.idleUntil(() -> WeiboShareSDK.getLastRequest() != null);
        SendMultiMessageToWeiboRequest multi = (SendMultiMessageToWeiboRequest) WeiboShareSDK.getLastRequest();
        assertEquals("T", multi.multiMessage.mediaObject.title);
        assertEquals("http://g/1", multi.multiMessage.mediaObject.actionUrl);
        thumb(multi.multiMessage.mediaObject.thumbData);
        thumb(multi.multiMessage.imageObject.imageData);
        // The reset clears the recorded request, so the second wait sees only the second share.
        WeiboShareSDK.reset();
        WeiboShareSDK.setWeiboAppInstalled(true);
        WeiboShareSDK.setWeiboAppSupportAPI(10351);
        share("weibo", "/missing.png");
        GameScreen.idleUntil(() -> WeiboShareSDK.getLastRequest() != null);
        SendMessageToWeiboRequest single = (SendMessageToWeiboRequest) WeiboShareSDK.getLastRequest();
        assertEquals("M", single.message.mediaObject.description);
        thumb(single.message.mediaObject.thumbData);
        assertEquals(SHARE + "{\"code\":0,\"message\":\"success\",\"showMessage\":\"分享成功\",\"data\":\"\"});",
                answer(() -> s.controller.newIntent(new Intent().putExtra(WeiboShareSDK.EXTRA_RESP_ERRCODE, 0))));
    }

    @Test
    public void weiboShareWithoutClientSignsInFirst() {
        // No client is marked installed, so the share first starts SSO. No share request exists
        // until the auth result arrives.
        share("weibo", "/missing.png");
        GameScreen.idleUntil(() -> shadowOf(s.activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sso = shadowOf(s.activity).getNextStartedActivityForResult();
        assertNull(WeiboShareSDK.getLastRequest());
        shadowOf(s.activity).receiveResult(sso.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "wt").putExtra("expires_in", "3600"));
        // The share request is sent right after the SSO result is received, without a further
        // wait.
        SendMessageToWeiboRequest request = (SendMessageToWeiboRequest) WeiboShareSDK.getLastRequest();
        assertEquals("http://g/1", request.message.mediaObject.actionUrl);
        String[] told = new String[1];
        // A standalone handler keeps the token from its first login. A second login reports that
        // token directly, without a new result.
        SinaSSOLoginHandler sina = new SinaSSOLoginHandler(s.activity, new SinaSSOLoginHandler.SinaLoginInterface() {
            public void onSsoLoginSuccess(String code, String platform, String expiretime, String uid,
                    String accesstoken, String refreshtoken) {
                told[0] = accesstoken;
            }
            public void onSsoLoginFail(String reason) { }
            public void onSsoLoginCancel(String reason) { }
        });
        sina.login();
        sina.onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("access_token", "wt2")
                .putExtra("expires_in", "3600"));
        // told is cleared so that only the second login can set it.
        told[0] = null;
        sina.login();
        assertEquals("wt2", told[0]);
    }

    @Test
    public void appExtShareGoesToWeixinWhenTheHostDoesNotShare() {
        s.appExt.showShareView("{\"type\":\"wx\",\"title\":\"T\",\"message\":\"M\",\"url\":\"http://g/1\"}");
        assertEquals("请安装微信！", ShadowToast.getTextOfLatestToast());
        assertNull(WXAPIFactory.getLastRequest());
        WXAPIFactory.setWXAppInstalled(true);
        server.putFile("/i.png", png(Color.BLUE), "image/png");
        s.appExt.showShareView("{\"type\":\"wxtl\",\"title\":\"T\",\"message\":\"M\",\"url\":\"http://g/1\","
                + "\"img_url\":\"" + server.url("/i.png") + "\"}");
        SendMessageToWX.Req req = sentToWx();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(Color.BLUE, thumb(req.message.thumbData).getPixel(50, 50));
    }
}
