/*
 * Holds the outcome of a shortcut request and serializes it as JSON with the same four keys as
 * ShareResult: code, message, showMessage and data.
 */
package com.zenvivel.hgame.sdk.callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShortCutResult implements IEventResult {

	public String resultData;
	public int resultCode = -1;
	public String resultMessage = null;
	public String resultShowMessage = null;

	public ShortCutResult(String resultData, int resultCode, String resultMessage, String resultShowMessage) {
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.resultData = resultData;
		this.resultShowMessage = resultShowMessage;
	}

	@Override
	public String toJsonStr() {
		// HashMap keeps no key order, so the emitted JSON may list the keys in any order and
		// readers must look them up by name.
		Map<String, String> shareResultMap = new HashMap<String, String>();
		shareResultMap.put("code", String.valueOf(resultCode));
		shareResultMap.put("message", resultMessage);
		shareResultMap.put("showMessage", resultShowMessage);
		shareResultMap.put("data", resultData);
		JSONObject object = new JSONObject(shareResultMap);
		return object.toString();
	}

}
