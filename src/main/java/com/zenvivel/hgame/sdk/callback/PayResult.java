/*
 * Pay outcome sent through EventDispatcher to OnPayListener and serialised by toJsonStr.
 */
package com.zenvivel.hgame.sdk.callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayResult implements IEventResult {

	public int resultCode = -1;
	public String resultMessage = null;
	public String resultShowMessage = null;

	public String resultData;

	public PayResult(String data, int code, String message, String showMessage) {
		resultCode = code;
		resultMessage = message;
		resultData = data;
		resultShowMessage = showMessage;
	}

	@Override
	public String toJsonStr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", String.valueOf(resultCode));
		// For resultCode 513 only, message is resultMessage with resultData appended;
		// concatenation turns a null part into "null", so message "a" with data null gives
		// "anull".
		map.put("message",
				resultCode == 513 ? (resultMessage + resultData)
						: resultMessage);
		map.put("showMessage", resultShowMessage);
		map.put("data", resultData);
		// Null entries such as a missing showMessage are left out of the JSON by JSONObject(Map).
		JSONObject object = new JSONObject(map);
		return object.toString();
	}

}
