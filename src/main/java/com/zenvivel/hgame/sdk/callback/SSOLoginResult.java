/*
 * SSO login outcome built either from a code and a raw data string or from individual token
 * fields. toJsonStr returns the raw data when it is non-empty and otherwise a JSON object of the
 * token fields, so the two constructors give two output shapes; resultCode and the messages never
 * appear in the output.
 */
package com.zenvivel.hgame.sdk.callback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SSOLoginResult implements IEventResult {

	public String accesstoken;
	public String accesssecret;
	public String expiretime;
	public String refreshtoken;
	public String uid;
	public String username;
	public String platform;
	
	/**
	 * The token constructor leaves resultCode at -1 and the messages null; the code-and-data
	 * constructor leaves every token field null.
	 */
	public int resultCode = -1;
	public String resultMessage = null;
	public String resultShowMessage = null;

	public String resultData;

	public SSOLoginResult(int code, String data) {
		resultCode = code;
		resultData = data;
	}

	public SSOLoginResult(String accesstoken, String accesssecret,
			String expiretime, String refreshtoken, String uid, String username, String platform) {
		this.accesstoken = accesstoken;
		this.accesssecret = accesssecret;
		this.expiretime = expiretime;
		this.refreshtoken = refreshtoken;
		this.uid = uid;
		this.username = username;
		this.platform = platform;
	}

	@Override
	public String toJsonStr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("accesstoken", accesstoken);
		map.put("accesssecret", accesssecret);
		map.put("expiretime", expiretime);
		map.put("refreshtoken", refreshtoken);
		map.put("uid", uid);
		map.put("username", username);
		map.put("platform", platform);
		JSONObject object = new JSONObject(map);
		// new SSOLoginResult(0, "{}") returns "{}" as is; the token constructor has no resultData,
		// so it yields the fields object with null fields left out.
		return TextUtils.isEmpty(resultData) ? object.toString() : resultData;
	}

}
