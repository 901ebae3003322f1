// Stand-in for the Alipay SDK's payment task; not the real SDK. It answers "unpaid" (client not
// installed, no account) unless a test sets the pay answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String NOT_INSTALLED_RESULT =
            "resultStatus={4000};memo={alipay-not-installed};result={}";

    private static volatile String sPayResult = NOT_INSTALLED_RESULT;

    public PayTask(Activity activity) {
    }

    /** Blocks in the real SDK; answers at once here. */
    public String pay(String orderInfo) {
        // orderInfo is ignored: every call, from any instance, gets the same static answer.
        return sPayResult;
    }

    /** Empty: no client installed. */
    public String getVersion() {
        return "";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /** For tests: the string pay() answers; null restores the default NOT_INSTALLED_RESULT. */
    public static void setPayResult(String result) {
        sPayResult = result == null ? NOT_INSTALLED_RESULT : result;
    }
}
