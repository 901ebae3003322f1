/*
 * Login outcome carried through EventDispatcher; toJsonStr emits the code as a string alongside
 * message, showMessage and data.
 */
package com.zenvivel.hgame.sdk.callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginResult implements IEventResult {

	public int resultCode = -1;
	public String resultMessage = null;
	public String resultShowMessage = null;

	public String resultData;

	public LoginResult(String data, int code, String message,
			String showMessage) {
		resultData = data;
		resultCode = code;
		resultMessage = message;
		resultShowMessage = showMessage;
	}

	@Override
	public String toJsonStr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", String.valueOf(resultCode));
		map.put("message", resultMessage);
		map.put("showMessage", resultShowMessage);
		map.put("data", resultData);
		// JSONObject(Map) drops null values, so code 1 with data "x" and null messages gives
		// {"code":"1","data":"x"}.
		JSONObject object = new JSONObject(map);
		return object.toString();
	}

}
