/*
 * Keeps one process-wide instance, created on first use, whose only check compares a path's usable
 * space with a byte count.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;

import java.io.File;

public class StorageHelper {

	private static StorageHelper sInstance;

	private StorageHelper() {
	}

	/**
	 * The context is not kept; the check needs only the path.
	 */
	public static StorageHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StorageHelper();
		}
		return sInstance;
	}

	/**
	 * True when the usable space at path is at least size bytes. type is not used.
	 */
	public boolean verifySpace(int type, String path, long size) {
		// getUsableSpace returns 0 for a path that does not exist, so any positive size then gives
		// false, and a size of 0 gives true.
		return new File(path).getUsableSpace() >= size;
	}
}
