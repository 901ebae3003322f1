/*
 * Groups the callback interfaces through which the SDK tells the host app about page requests.
 * ILogin, IPay, IShare and ITicket extend IHGameEventCallback; the new-game and shortcut listeners
 * do not. The host answers each request through the matching HGameSDKAndroid *Result method, as
 * HostApp does.
 */
package com.zenvivel.hgame.sdk;

import com.zenvivel.hgame.sdk.callback.IHGameEventCallback;

/**
 * Listeners the host app implements. The first four are registered through the set*Callback
 * methods of HGameSDKAndroid.
 */
public class HGameCallbackListener {

    public interface ILogin extends IHGameEventCallback {
        void onLogin();
    }

    public interface IPay extends IHGameEventCallback {
        void onPay(String orderno, String total_fee, String subject, String description,
                String timestamp, String open_id, String app_key, String signature);
    }

    public interface IShare extends IHGameEventCallback {
        void onShare(String title, String message, String url, String img_url, String media_url);
    }

    public interface ITicket extends IHGameEventCallback {
        void onGetTicket();
    }

    public interface INewGameIndicator {
        void onNewGameIndicator(String id, String name, String url, String logo, String summary);
    }

    public interface IOpenFromShortCut {
        void onOpenHGameFromShortCut(String data);
    }
}
