/*
 * Wraps sign-on outcomes so that the page receives the bare data object as JSON instead of the
 * code and message envelope. One nested class gives the shape for a successful sign-on, the other
 * the shape for a failure or cancel. The status still sets the base message, but this class's JSON
 * never includes it.
 */
package com.zenvivel.hgame.sdk.plugin.ext.login;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvivel.hgame.sdk.plugin.core.HGamePluginResult;

/**
 * A sign-on result whose JSON for the page is the data object itself (Gson; null fields are left
 * out).
 */
public class HGameSSOLoginResult extends HGamePluginResult {

	public HGameSSOLoginResult(Status status, Object data) {
		// The message is kept only to satisfy the base class; toJsonStr sends nothing but data.
		super(status, status.name().toLowerCase(), null, data);
	}

	@Override
	public String toJsonStr() {
		// A new Gson is made on each call. When data is null, Gson writes the text null.
		return new Gson().toJson(data);
	}

	/**
	 * The field names are the JSON keys, written in declaration order; GameScreenTest expects, for
	 * example,
	 * {"accesstoken":"tok","expiretime":"3600","uid":"u9","platform":"WEIBO_APP","unionid":"","code":0}.
	 */
	public static class HGameSSOLoginResultData {
		private String accesstoken;
		private String expiretime;
		private String uid;
		private String platform;
		private String unionid;
		private int code;

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public void setExpiretime(String expiretime) {
			this.expiretime = expiretime;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setUnionid(String unionid) {
			this.unionid = unionid;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}

	/**
	 * Gives {"_from":from,"code":code}.
	 */
	public static class HGameSSOLoginFailData {
		@SerializedName("_from")
		private String from;
		private int code;

		public HGameSSOLoginFailData(String from, int code) {
			this.from = from;
			this.code = code;
		}
	}
}
