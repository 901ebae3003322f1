// Stand-in for the X5 renderer's web view database; not the real SDK. Hands on to android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebViewDatabase {

    private final android.webkit.WebViewDatabase mDatabase;

    private WebViewDatabase(android.webkit.WebViewDatabase database) {
        mDatabase = database;
    }

    public static WebViewDatabase getInstance(Context context) {
        return new WebViewDatabase(android.webkit.WebViewDatabase.getInstance(context));
    }

    @SuppressWarnings("deprecation")
    public void clearFormData() {
        mDatabase.clearFormData();
    }
}
