/*
 * Lays out the game view as a vertical LinearLayout: the optional title bar at index 0, and
 * mMainContentView taking all the remaining height through weight 1. The constructor casts the
 * activity to HGameInterface, then creates and initialises the plugin manager before any renderer
 * exists. Subclasses add their renderer in initWebView and override the navigation, loading and
 * state methods, whose base versions do nothing or return false. The title bar's back, forward and
 * menu buttons call those overridable methods. The URL shown is read from mCurrentState, which
 * subclasses update before calling syncCurrentState.
 */
package com.zenvivel.hgame.sdk.browser.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvivel.hgame.sdk.R;
import com.zenvivel.hgame.sdk.browser.HGameInterface;
import com.zenvivel.hgame.sdk.callback.IEventResult;
import com.zenvivel.hgame.sdk.plugin.HGamePluginConfig;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginManager;

import java.util.Map;

/**
 * The game page's container: an optional title bar on top, then mMainContentView, which a
 * subclass fills with its own renderer. Also owns the plugin manager.
 */
public abstract class HGameWebView extends LinearLayout {

	/**
	 * Match-parent in both directions, for children added to a FrameLayout such as
	 * mMainContentView.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	protected Activity mContext;

	protected FrameLayout mMainContentView;

	/**
	 * The hosting activity, which must implement HGameInterface.
	 */
	protected HGameInterface mActivityInterface;

	protected HGamePluginManager mBridge;

	/**
	 * What the page shows now; subclasses fill it in syncCurrentState.
	 */
	protected CurrentState mCurrentState = new CurrentState();

	/** titlr_bar_main, null until the bar is first shown. */
	private View mTitleBar;
	/** The title_bar_nav part (back, forward, url) that hiding the bar hides; the menu button stays. */
	private View mNavBar;
	private TextView mUrlView;

	/**
	 * Bound to the main looper, so syncCurrentState may be called from any thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static class CurrentState {
		public String mUrl;
		public String mOriginalUrl;
		public String mTitle;
		public Bitmap mFavicon;
	}

	public HGameWebView(Activity context, boolean shouldShowTitle) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
		if (shouldShowTitle) {
			initTitleBar();
		}
		mMainContentView = new FrameLayout(context);
		// Height 0 with weight 1 lets the content fill whatever space the title bar leaves,
		// including when the bar is added later at index 0.
		addView(mMainContentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		// The cast throws ClassCastException if the activity does not implement HGameInterface.
		mActivityInterface = (HGameInterface) context;
		mBridge = new HGamePluginManager(this, mActivityInterface, HGamePluginConfig.getPluginEntries());
		// init() also starts the plugins marked onLoad
		mBridge.init();
	}

	/**
	 * Creates the renderer and puts it into mMainContentView.
	 */
	public abstract void initWebView();

	public abstract void onHandleClearCache(boolean reload, boolean closeApp);

	/**
	 * Gives the page the AppExt object.
	 */
	public abstract void exposeJsInterface();

	/**
	 * The base loads nothing; the subclass's loadUrl(String) does.
	 */
	public void loadUrl(String url) {
	}

	/**
	 * The headers are dropped.
	 */
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		loadUrl(url);
	}

	public boolean isWebViewInitComplete() {
		return false;
	}

	public boolean canGoBack() {
		return false;
	}

	public boolean canGoForward() {
		return false;
	}

	public boolean onJsConfirm(String url, String message,
			String defaultValue, JsResult result) {
		return false;
	}

	public void goBack() {
	}

	public void goForward() {
	}

	/**
	 * Returns true when the view handled the URL itself.
	 */
	public boolean shouldOverrideUrlLoading(String url) {
		return false;
	}

	/**
	 * Subclasses call this first and then fill mCurrentState, so the URL text is set from a
	 * message on the main thread, after they have done so.
	 */
	protected void syncCurrentState() {
		// Even when called on the main thread, the text is set only after the current message has
		// finished.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				showCurrentUrl();
			}
		});
	}

	public void resume() {
		mBridge.onResume(false);
	}

	public void pause() {
		mBridge.onPause(false);
	}

	public void destroy() {
		mBridge.onDestroy();
	}

	public void onReload() {
	}

	public void onStopLoading() {
	}

	/**
	 * Runs callbackName(callbackId, result) in the page, on the UI thread.
	 */
	public void sendPluginResult(IEventResult result, String callbackName, String callbackId) {
		// callbackId is wrapped in single quotes and the JSON is inserted as a literal object. For
		// example, hdJsConn.payCallback with id 1 and {"code":0} gives
		// javascript:hdJsConn.payCallback('1',{"code":0});
		final String js = "javascript:" + callbackName + "('" + callbackId + "',"
				+ result.toJsonStr() + ");";
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Goes through loadUrl so that the subclass's override runs the javascript: URL in
				// its renderer.
				loadUrl(js);
			}
		});
	}

	public HGamePluginManager getPluginManager() {
		return mBridge;
	}

	/**
	 * Shows or hides the title bar's navigation part; the menu button stays, so the menu can bring
	 * it back. Showing it on a view opened without a title bar adds the bar.
	 */
	public void setTitleBarVisible(boolean visible) {
		// Hiding a bar that was never built does nothing; showing one builds it first, after which
		// mNavBar is set.
		if (mTitleBar == null) {
			if (!visible) {
				return;
			}
			initTitleBar();
		}
		mNavBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void initTitleBar() {
		// Inflated with this view as parent only to get layout params; addView at index 0 places
		// the bar above the content.
		mTitleBar = LayoutInflater.from(mContext).inflate(R.layout.titlr_bar_main, this, false);
		addView(mTitleBar, 0);
		mUrlView = mTitleBar.findViewById(R.id.url);
		// Relies on the url text's parent being the navigation group, so hiding that group hides
		// back, forward and url and leaves the menu button.
		mNavBar = (View) mUrlView.getParent();
		// A bar added after the page has loaded shows the current URL at once, without waiting for
		// the next sync.
		showCurrentUrl();

		mTitleBar.findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mTitleBar.findViewById(R.id.forward_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goForward();
			}
		});
		mTitleBar.findViewById(R.id.right_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
	}

	private void showCurrentUrl() {
		// Null until a title bar exists, so state syncs before then only update mCurrentState.
		if (mUrlView != null) {
			mUrlView.setText(mCurrentState.mUrl);
		}
	}

	/**
	 * The popup_window_layout menu under the anchor: refresh, open in the browser, hide/show the bar.
	 */
	private void showMenu(View anchor) {
		View menu = LayoutInflater.from(mContext).inflate(R.layout.popup_window_layout, null);
		final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside close it
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Read once when the menu opens, so the toggle item's label and its action both match the
		// state at that moment.
		final boolean shown = mNavBar.getVisibility() == View.VISIBLE;
		((TextView) menu.findViewById(R.id.menu_item_title_bar_text))
				.setText(shown ? "隐藏标题栏" : "显示标题栏");

		menu.findViewById(R.id.menu_item_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item dismisses the popup first, so the menu is gone whatever the action
				// then does.
				popup.dismiss();
				onReload();
			}
		});
		menu.findViewById(R.id.menu_item_open_browser).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// An empty URL does nothing; otherwise the URL goes to whatever app handles
				// ACTION_VIEW for it.
				if (!TextUtils.isEmpty(mCurrentState.mUrl)) {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentState.mUrl)));
				}
			}
		});
		menu.findViewById(R.id.menu_item_title_bar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				setTitleBarVisible(!shown);
			}
		});
		popup.showAsDropDown(anchor);
	}
}
