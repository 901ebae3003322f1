/*
 * Holds the outcome of a share and turns it into a JSON string with the keys code, message,
 * showMessage and data.
 */
package com.zenvivel.hgame.sdk.callback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareResult implements IEventResult {
	
	public int resultCode = -1;
	public String resultMessage = null;
	public String resultShowMessage = null;
	public String resultData;
	
	public ShareResult(String resultData,int resultCode, String resultMessage, String resultShowMessage) {
		this.resultData = resultData;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
		this.resultShowMessage = resultShowMessage;
	}

	@Override
	public String toJsonStr() {
		Map<String, String> shareResultMap = new HashMap<String, String>();
		// The code goes in as text, so a resultCode of -1 appears as the JSON string "-1" rather
		// than as a number.
		shareResultMap.put("code", String.valueOf(resultCode));
		shareResultMap.put("message", resultMessage);
		shareResultMap.put("showMessage", resultShowMessage);
		shareResultMap.put("data", resultData);
		JSONObject object = new JSONObject(shareResultMap);
		return object.toString();
	}

}
