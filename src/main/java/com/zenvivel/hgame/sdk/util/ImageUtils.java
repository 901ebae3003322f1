/*
 * Bitmap helpers: one encodes a bitmap to PNG bytes, the other fetches a picture from a URL and
 * decodes it.
 */
package com.zenvivel.hgame.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

	/**
	 * PNG bytes of the bitmap; with recycle set, the bitmap is recycled afterwards.
	 */
	public static byte[] bitmapToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (recycle) {
			// The bitmap is recycled only after compress has written its pixels into output; the
			// caller must not use it after passing recycle as true.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * The picture at url, or null on any failure. Blocks: call it off the main thread.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// This also covers a null or malformed url. When decodeStream itself returns null,
			// that null is returned as it is.
			return null;
		}
	}
}
