/*
 * Exercises the static entry points of HGameSDKAndroid under Robolectric: polling for a new game,
 * exchanging a code for a token through ApiRequest, reading shortcut intents, and storing host
 * configuration. Each test starts its own LocalServer after GameScreen.reset and stops it in
 * tearDown. Requests finish asynchronously, so tests wait with GameScreen.idleUntil on a visible
 * side effect. The new-game tests detect that side effect by counting SharedPreferences lookups on
 * a wrapped context and ApiRequest log lines. HGameSDKAndroid and Config hold their values in
 * static fields, so whatever a test sets carries over unless it is restored.
 */
package com.zenvivel.hgame.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zenvivel.hgame.sdk.login.WXAuthToken;
import com.zenvivel.hgame.sdk.util.ApiRequest;
import com.zenvivel.hgame.sdk.util.Config;
import com.zenvivel.hgame.stub.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HGameSDKAndroidTest {

    /**
     * Counts every getSharedPreferences call made through ctx. askNewGame treats a rise in this
     * count as proof that an answer reached the seen-game check.
     */
    private int touched;
    private final Context ctx = new ContextWrapper(RuntimeEnvironment.getApplication()) {
        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            touched++;
            return super.getSharedPreferences(name, mode);
        }
    };
    /**
     * Holds one string per callback call. Both the new-game listener and the shortcut callback add
     * to it, so its size is the number of times the SDK called back.
     */
    private final List<String> heard = new ArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        GameScreen.reset();
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Done when the answer was handled on the main thread: the seen-game check or ApiRequest's failure log.
    private void askNewGame(String url) {
        // The baseline adds both signals together, so the wait below ends on either path. A parsed
        // answer reads preferences, and a failed request writes an ApiRequest log line.
        int before = touched + ShadowLog.getLogsForTag("ApiRequest").size();
        // Config.HGAME_NEW_GAME is static and is set before the call so the request goes to url.
        // It stays pointing there after this method returns.
        Config.HGAME_NEW_GAME = url;
        HGameSDKAndroid.getNewGameIndicator(ctx, (id, name, u, logo, summary) ->
                heard.add(id + "|" + name + "|" + u + "|" + logo + "|" + summary));
        GameScreen.idleUntil(() -> touched + ShadowLog.getLogsForTag("ApiRequest").size() > before);
    }

    @Test
    public void newGameIndicatorTellsEachNewGameOnce() {
        String g1 = "{\"id\":\"g1\",\"name\":\"Go\",\"url\":\"http://127.0.0.1/g1\",\"logo\":\"l.png\",\"summary\":\"S\"}";
        server.setNewGame("key-1", g1);
        // The key matches the one given to setNewGame, so the server answers with g1.
        HGameSDKAndroid.init("key-1");
        String url = server.url("/newgame");
        askNewGame(url);
        assertEquals("[g1|Go|http://127.0.0.1/g1|l.png|S]", heard.toString());
        // The same g1 answer a second time produces no callback, because each game id is told only
        // once.
        askNewGame(url);
        assertEquals(1, heard.size());
        // replace changes both the id and the url to g2, so it counts as a new game and is heard.
        server.setNewGame("key-1", g1.replace("g1", "g2"));
        askNewGame(url);
        assertEquals("[g1|Go|http://127.0.0.1/g1|l.png|S, g2|Go|http://127.0.0.1/g2|l.png|S]", heard.toString());

        // g3 is staged but never heard. An unknown key, a text/plain body that is not JSON, and a
        // closed port each end without a callback, so the count stays at 2.
        server.setNewGame("key-1", g1.replace("g1", "g3"));
        HGameSDKAndroid.init("unknown");
        askNewGame(url);
        HGameSDKAndroid.init("key-1");
        server.putFile("/text", "not json".getBytes(), "text/plain");
        askNewGame(server.url("/text"));
        // Starting and then stopping a server yields a URL on which nothing listens.
        LocalServer dead = LocalServer.start();
        dead.stop();
        askNewGame(dead.url("/newgame"));
        assertEquals(2, heard.size());
    }

    @Test
    public void wxTokenRequestParsesTokenOrFails() {
        server.putToken("c1", "{\"access_token\":\"AT\",\"expires_in\":7200,\"openid\":\"O\",\"unionid\":\"U\"}");
        List<String> out = new ArrayList<>();
        // The three cases are a code the server knows, a code it rejects, and a path it does not
        // serve. Each case adds exactly one entry, through either onSuccess or onFail.
        for (String[] c : new String[][] {{"/sns/oauth2/access_token", "c1"},
                {"/sns/oauth2/access_token", "bad"}, {"/missing", "c1"}}) {
            // n is captured so the wait below ends on this case's own answer.
            int n = out.size();
            WXAuthToken.Input in = new WXAuthToken.Input();
            in.setCode(c[1]);
            new ApiRequest<WXAuthToken>(ctx, new ApiRequest.WXTokenParser()) {
                @Override
                protected void onSuccess(WXAuthToken t) {
                    out.add(t.getAccess_token() + "," + t.getOpenid() + "," + t.getUnionid() + "," + t.getExpires_in());
                }

                @Override
                protected void onFail(int code, String msg, String data) {
                    out.add(code + "," + msg + "," + data);
                }
            }.callApi(server.url(c[0]), in, WXAuthToken.class);
            GameScreen.idleUntil(() -> out.size() > n);
        }
        // A rejected code reports the body's errcode and errmsg as code and msg, with the raw body
        // as data. An unserved path reports the HTTP status, its reason and the body text.
        assertEquals("[AT,O,U,7200, 40029,invalid code,{\"errcode\":40029,\"errmsg\":\"invalid code\"},"
                + " 404,Not Found,not found]", out.toString());
    }

    @Test
    public void shortCutIntentGivesPayloadOnlyForHGameStart() {
        String start = "com.zenvivel.hgame.sdk.START_GAME";
        HGameCallbackListener.IOpenFromShortCut cb = heard::add;
        HGameSDKAndroid.handleIntentFromShortCut(new Intent(start, Uri.parse("hgame://http://127.0.0.1/g?a=1")), cb);
        assertEquals("[http://127.0.0.1/g?a=1]", heard.toString());
        // The cases below add nothing: a wrong action, a wrong scheme, an empty payload, no data,
        // a null intent, or a null callback.
        HGameSDKAndroid.handleIntentFromShortCut(new Intent(Intent.ACTION_VIEW, Uri.parse("hgame://x")), cb);
        HGameSDKAndroid.handleIntentFromShortCut(new Intent(start, Uri.parse("http://127.0.0.1/g")), cb);
        HGameSDKAndroid.handleIntentFromShortCut(new Intent(start, Uri.parse("hgame://")), cb);
        HGameSDKAndroid.handleIntentFromShortCut(new Intent(start), cb);
        HGameSDKAndroid.handleIntentFromShortCut(null, cb);
        HGameSDKAndroid.handleIntentFromShortCut(new Intent(start, Uri.parse("hgame://x")), null);
        assertEquals(1, heard.size());
    }

    @Test
    public void hostConfigurationReadsBack() {
        HGameSDKAndroid.initWX("wx", "sec");
        HGameSDKAndroid.initWeibo("wb", "http://cb", "all");
        HGameSDKAndroid.initQQ("qq", "get_user_info");
        HGameSDKAndroid.setIcon(7);
        HGameSDKAndroid.setMicroClientInfo("n", "1.0", "gid", "aid", null, "open");
        assertEquals("wx sec wb http://cb all qq get_user_info 7 n 1.0 gid aid xwalk open", String.join(" ",
                HGameSDKAndroid.gethGameWXAppKey(), HGameSDKAndroid.gethGameWXAppSecret(),
                HGameSDKAndroid.gethGameWeiboAppKey(), HGameSDKAndroid.gethGameWeiboCallbackUrl(),
                HGameSDKAndroid.gethGameWeiboScope(), HGameSDKAndroid.gethGameQQAppId(),
                HGameSDKAndroid.gethGameQQScope(), "" + HGameSDKAndroid.gethGameIconResId(),
                HGameSDKAndroid.gethGameMicroClientName(), HGameSDKAndroid.gethGameMicroClientVersion(),
                HGameSDKAndroid.gethGameMicroClientGameId(), HGameSDKAndroid.gethGameMicroClientAppId(),
                HGameSDKAndroid.gethGameMicroClientCoreType(), HGameSDKAndroid.gethGameMicroClientOpenType()));
        HGameSDKAndroid.setMicroClientInfo("n", "1.0", "gid", "aid", "x5", "open");
        assertEquals("x5", HGameSDKAndroid.gethGameMicroClientCoreType());
        // Statics outlive the test: leave the host unconfigured for the others.
        HGameSDKAndroid.initWX(null, null);
        HGameSDKAndroid.initWeibo(null, null, null);
        HGameSDKAndroid.initQQ(null, null);
        HGameSDKAndroid.setIcon(0);
        HGameSDKAndroid.setMicroClientInfo(null, null, null, null, null, null);
    }
}
