// Stand-in for the Weibo SDK's log switch; not the real SDK.
package com.sina.weibo.sdk.utils;

public final class LogUtil {

    private LogUtil() {
    }

    /** The stand-in logs nothing; this does nothing. */
    public static void enableLog() {
    }
}
