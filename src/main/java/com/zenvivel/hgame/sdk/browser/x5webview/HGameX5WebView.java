/*
 * Wraps a com.tencent.smtt.sdk WebView inside the HGameWebView base. The constructor builds the
 * view, turns on JavaScript, routes every followed link back through shouldOverrideUrlLoading, and
 * copies URL, title and favicon into mCurrentState each time a page finishes. Navigation,
 * lifecycle and reload calls run the base implementation first and then forward to the inner view,
 * guarded by isWebViewInitComplete or a null check. onHandleClearCache wipes cache, cookies, form
 * data and on-disk web databases, then can either reload without cache or detach the view and ask
 * the activity to close.
 */
package com.zenvivel.hgame.sdk.browser.x5webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebSettings;

import com.zenvivel.hgame.sdk.browser.base.HGameWebView;
import com.zenvivel.hgame.sdk.plugin.HGameExposedJsApi;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.sdk.WebViewDatabase;

import java.io.File;
import java.util.Map;

public class HGameX5WebView extends HGameWebView {

	public static final String TAG = "HGameX5WebView";

	/**
	 * Suffix appended to the app files directory to form the folder that clearDatabaseFile
	 * deletes.
	 */
	private static final String APP_CACHE_DIRNAME = "/webcache"; // 路径的名字

	private WebView mX5WebView;

	/**
	 * Set only at the very end of initWebView, so isWebViewInitComplete stays false until the view
	 * is in mMainContentView.
	 */
	private boolean isInitialized = false;

	public HGameX5WebView(Activity context, boolean shouldShowTitle) {
		super(context, shouldShowTitle);

		// Runs after super(...) returns and relies on inherited fields such as mContext and
		// mMainContentView being ready by then.
		initWebView();
	}

	@Override
	public void initWebView() {
		mX5WebView = new WebView(mContext);
		mX5WebView.setLayoutParams(COVER_SCREEN_PARAMS);
		mX5WebView.getSettings().setJavaScriptEnabled(true);
		// Every link the page follows goes to shouldOverrideUrlLoading, which loads it in this
		// same view; onPageFinished refreshes mCurrentState.
		mX5WebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return HGameX5WebView.this.shouldOverrideUrlLoading(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				syncCurrentState();
			}
		});
		mMainContentView.addView(mX5WebView);

		isInitialized = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onHandleClearCache(boolean reload, boolean closeApp) {
		// All four clearing steps share one try block, so an exception in one skips the steps
		// after it and is only printed; the reload and close branches below still run.
		try {
			clearCache();
			clearCookie();
			// 清除自动完成填充的表单数据
			clearFormData();
			clearDatabaseFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reload && null != mX5WebView) {
			// 不使用缓存
			mX5WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Reloads the URL the view currently shows, after the cache-mode change above.
			mX5WebView.loadUrl(mX5WebView.getUrl());
		}
		// Detaches both clients and disables JavaScript before asking the activity, through the
		// "close_app" message, to close; the view itself is not destroyed here.
		if (closeApp && null != mX5WebView) {
			mX5WebView.setWebChromeClient(null);
			mX5WebView.setWebViewClient(null);
			mX5WebView.getSettings().setJavaScriptEnabled(false);
			mX5WebView.clearCache(true);
			mActivityInterface.onMessage("close_app", null);
		}
	}
	
	@Override
	@SuppressLint("JavascriptInterface")
	public void exposeJsInterface() {
		if (null != mX5WebView) {
			// Page scripts reach an HGameExposedJsApi built on mBridge under the name AppExt.
			mX5WebView.addJavascriptInterface(new HGameExposedJsApi(mBridge),
					"AppExt");
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		// Only the base implementation runs; this overload does not pass the URL or headers to the
		// inner view.
		super.loadUrl(url, extraHeaders);
	}

	@Override
	public void loadUrl(String url) {
		// Null or empty URLs are ignored; otherwise the base loadUrl runs first, then the inner
		// view loads the page.
		if (!TextUtils.isEmpty(url)) {
			super.loadUrl(url);
			if (mX5WebView != null) {
				mX5WebView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean isWebViewInitComplete() {
		// canGoBack, goBack, resume, pause and destroy all test this before touching the inner
		// view.
		return isInitialized && null != mX5WebView;
	}

	@Override
	public boolean canGoBack() {
		return isWebViewInitComplete() && mX5WebView.canGoBack();
	}

	@Override
	public boolean canGoForward() {
		return isWebViewInitComplete() && mX5WebView.canGoForward();
	}

	@Override
	public boolean onJsConfirm(String url, String message,
			String defaultValue, JsResult result) {
		// Returns false for every confirm dialog.
		return false;
	}

	@Override
	public void goBack() {
		super.goBack();
		if (isWebViewInitComplete()) {
			mX5WebView.goBack();
		}
	}

	@Override
	public void goForward() {
		super.goForward();
		if (isWebViewInitComplete()) {
			mX5WebView.goForward();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// Loads the URL in the inner view and returns true for every URL, empty included, so the
		// WebView never handles the navigation itself.
		if (!TextUtils.isEmpty(url)) {
			mX5WebView.loadUrl(url);
		}

		return true;
	}

	@Override
	protected void syncCurrentState() {
		// Base state is refreshed first and then overwritten; a null URL is stored as "", while
		// original URL, title and favicon may stay null.
		super.syncCurrentState();
		if (isWebViewInitComplete()) {
			mCurrentState.mUrl = mX5WebView.getUrl();
			if (null == mCurrentState.mUrl) {
				mCurrentState.mUrl = "";
			}
			mCurrentState.mOriginalUrl = mX5WebView.getOriginalUrl();
			mCurrentState.mTitle = mX5WebView.getTitle();
			mCurrentState.mFavicon = mX5WebView.getFavicon();
		}
	}

	@Override
	public void resume() {
		super.resume();
		// The inner onResume and onPause are called only above HONEYCOMB, so on HONEYCOMB and
		// lower only the base pause and resume run.
		if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			mX5WebView.onResume();
	}

	@Override
	public void pause() {
		super.pause();
		if (isWebViewInitComplete() && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			mX5WebView.onPause();
	}

	@Override
	public void destroy() {
		// Base teardown runs first, then the inner view is destroyed if it was fully initialised.
		super.destroy();
		if (isWebViewInitComplete())
			mX5WebView.destroy();
	}

	@Override
	public void onReload() {
		super.onReload();
		if (null != mX5WebView) {
			// Reloads with whatever cache mode the settings currently hold.
			mX5WebView.reload();
		}
	}

	@Override
	public void onStopLoading() {
		super.onStopLoading();
		mX5WebView.stopLoading();
	}

	public WebView getWebView() {
		return mX5WebView;
	}

	/* ==== webview 缓存清除 ==== */

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		if (null != mX5WebView)
			mX5WebView.clearCache(true);
	}

	/**
	 * Cookie存在缓存中
	 */
	private void clearCookie() {
		// createInstance precedes getInstance so the sync manager exists when sync is called; sync
		// pushes the cookie removal to storage.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		// 清空所有的Cookie
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 清除表单数据
	 */
	private void clearFormData() {
		// Clears saved form entries both in the shared WebViewDatabase for this context and in
		// this view.
		WebViewDatabase.getInstance(mContext).clearFormData();
		mX5WebView.clearFormData();
	}

	/**
	 * 所有存放在数据库中的文件
	 */
	private void clearDatabaseFile() {
		// 数据库名
		try {
			// A failure deleting these databases is swallowed so the directory deletions below
			// still run.
			mContext.deleteDatabase("webview.db");
			mContext.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
		}
		// 文件路径
		File file = new File(mContext.getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		if (file.exists()) {
			deleteFile(file);
		}
		// 文件路径
		File fileAb = new File(mContext.getFilesDir().getAbsolutePath()
				+ APP_CACHE_DIRNAME);
		if (fileAb.exists()) {
			deleteFile(fileAb);
		}
	}

	/**
	 * 文件删除
	 */
	public void deleteFile(File file) {
		// Deletes depth first: a directory's children are removed by recursive calls before the
		// directory itself; results of delete are ignored, so anything that cannot be removed
		// stays silently.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
}
