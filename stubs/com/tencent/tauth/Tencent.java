// Stand-in for the QQ SDK's entry class; not the real SDK. Sign-in and share are refused
// (QQ not installed) unless a test sets the outcome; the answer comes at once, on the caller's
// thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public enum Outcome { ERROR, COMPLETE, CANCEL }

    public static final int ERROR_NOT_INSTALLED = -1;

    private static volatile Outcome sOutcome = Outcome.ERROR;
    private static volatile Object sResponse;
    private static volatile Bundle sLastShareParams;

    private Tencent() {
    }

    /**
     * appId and context are ignored here, while the QQ SDK binds its instance to the appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * activity and scope are ignored; the QQ SDK opens QQ and delivers the answer later, through
     * onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sLastShareParams = params;
        answer(listener);
    }

    private static void answer(IUiListener listener) {
        switch (sOutcome) {
            case COMPLETE:
                listener.onComplete(sResponse);
                break;
            case CANCEL:
                listener.onCancel();
                break;
            default:
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "qq client not installed", null));
                break;
        }
    }

    /**
     * For tests: how login and shareToQQ answer from now on; response is what onComplete gets
     * (for login, a JSONObject with access_token, openid, expires_in). Default ERROR.
     */
    public static void setOutcome(Outcome outcome, Object response) {
        sOutcome = outcome;
        sResponse = response;
    }

    /** For tests: the Bundle given to the last shareToQQ, or null. */
    public static Bundle getLastShareParams() {
        return sLastShareParams;
    }

    /** For tests: back to refusing, and forgets the last share. */
    public static void reset() {
        setOutcome(Outcome.ERROR, null);
        sLastShareParams = null;
    }
}
