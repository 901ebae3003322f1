/*
 * Static helpers for URLs and for the last shown new game. getRealUrl adds a default scheme. The
 * two new-game methods share one private preferences file: saveLastNewGame writes the id that
 * checkShouldShowNewGame later compares against.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class CommonUtils {

	private static final String PREFS_NAME = "hgame_sdk";
	private static final String KEY_NEW_GAME_ID = "last_new_game_id";
	private static final String KEY_NEW_GAME_URL = "last_new_game_url";

	/**
	 * A URL without a scheme ("name://") gets "http://" in front; others, null and "" are returned
	 * unchanged.
	 */
	public static String getRealUrl(Context context, String url) {
		if (TextUtils.isEmpty(url) || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
			return url;
		}
		return "http://" + url;
	}

	/**
	 * True when id differs from the one saved by the last saveLastNewGame.
	 */
	public static boolean checkShouldShowNewGame(Context context, String id) {
		String lastId = getPrefs(context).getString(KEY_NEW_GAME_ID, null);
		// TextUtils.equals treats two nulls as equal, so a null id before any save gives false,
		// and a non-null id before any save gives true.
		return !TextUtils.equals(lastId, id);
	}

	public static void saveLastNewGame(Context context, String id, String url) {
		// commit writes synchronously, so a check made right after this call already sees the new
		// id.
		getPrefs(context).edit()
				.putString(KEY_NEW_GAME_ID, id)
				.putString(KEY_NEW_GAME_URL, url)
				.commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
