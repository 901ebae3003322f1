/*
 * Base for the share handlers. share() does the blocking icon download on a worker thread and
 * hands the result to the subclass's onSendShareData back on the main thread.
 * onHandleShareResponse takes whatever the provider returns afterwards. mCallbackContext is set
 * only by the two-argument constructor and is null otherwise.
 */
package com.zenvivel.hgame.sdk.plugin.ext.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.sdk.util.ImageUtils;

/**
 * Base of the share handlers: share() fetches the icon, then onSendShareData sends the share.
 */
public abstract class ThirdShareHandler {

	private static final String DOWNLOAD_ICON = "bundle_download_icon";

	protected Context mContext;
	protected HGamePluginCallbackContext mCallbackContext;

	public ThirdShareHandler(Context context) {
		mContext = context;
	}

	public ThirdShareHandler(Context context, HGamePluginCallbackContext callbackContext) {
		mContext = context;
		mCallbackContext = callbackContext;
	}

	/**
	 * Downloads img_url on a worker thread, then calls onSendShareData on the main thread. The
	 * bundle holds the bitmap under "bundle_download_icon" only when the download gave one.
	 */
	public void share(final ShareData shareData) {
		// Created before the thread starts and bound to the main looper whatever thread calls
		// share, so onSendShareData always runs on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread, so two shares started close together may reach
		// onSendShareData in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new Bundle is made for each share. When the download gives no bitmap the key
				// is absent, so a subclass has to handle a missing icon.
				final Bundle bundle = new Bundle();
				Bitmap icon = ImageUtils.downloadBitmap(shareData.img_url);
				if (icon != null) {
					bundle.putParcelable(DOWNLOAD_ICON, icon);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onSendShareData(bundle, shareData);
					}
				});
			}
		}).start();
	}

	public abstract void onSendShareData(Bundle bundle, ShareData shareData);

	public abstract void onHandleShareResponse(Object object);
}
