/*
 * Checks a file against an expected MD5 hex string. The file is streamed through MessageDigest in
 * 8 KB chunks, and the resulting lower-case hex is compared with md5, ignoring case.
 */
package com.zenvivel.hgame.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

	private static final String TAG = "MD5Helper";

	/**
	 * True when the hex MD5 of the file equals md5, ignoring case. A missing file gives false.
	 */
	public static boolean checkMD5(String path, String md5) {
		File file = new File(path);
		// A null md5, or a path that names a directory, also gives false before any reading is
		// done.
		if (md5 == null || !file.isFile()) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int read;
			while ((read = in.read(buf)) != -1) {
				digest.update(buf, 0, read);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// b & 0xff turns the signed byte into a value from 0 to 255, so %02x always gives
				// two digits; for example, byte -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equalsIgnoreCase(md5);
		} catch (IOException e) {
			LOG.e(TAG, "checkMD5: " + e.getMessage());
			return false;
		} catch (NoSuchAlgorithmException e) {
			LOG.e(TAG, "checkMD5: " + e.getMessage());
			return false;
		} finally {
			// in is still null when the MD5 lookup or the file open fails, so only a stream that
			// was actually opened is closed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
