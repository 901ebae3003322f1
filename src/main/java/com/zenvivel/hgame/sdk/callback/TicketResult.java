/*
 * Carries ticket credentials either as separate fields or as a ready JSON string, and toJsonStr
 * prefers the ready string whenever it is non-empty.
 */
package com.zenvivel.hgame.sdk.callback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketResult implements IEventResult {

	public String appKey;
	public int timestamp;
	public String ticket;
	public String userType;
	public String nonce;
	public String signature;
	public String jsonData;
	
	public TicketResult(String appKey, int timestamp, String ticket, String userType, String nonce, String signature) {
		this.appKey = appKey;
		this.timestamp = timestamp;
		this.ticket = ticket;
		this.userType = userType;
		this.nonce = nonce;
		this.signature = signature;
	}

	/**
	 * With this constructor the other fields keep their defaults, so if jsonData is empty the
	 * output holds those defaults, such as a timestamp of "0".
	 */
	public TicketResult(String jsonData){
		this.jsonData = jsonData;
	}
	
	@Override
	public String toJsonStr() {
		Map<String, String> ticketResult = new HashMap<String, String>();
		ticketResult.put("app_key", String.valueOf(appKey));
		ticketResult.put("timestamp", String.valueOf(timestamp));
		ticketResult.put("ticket", ticket);
		ticketResult.put("user_type", userType);
		ticketResult.put("nonce", nonce);
		ticketResult.put("signature", signature);
		JSONObject object = new JSONObject(ticketResult);
		return TextUtils.isEmpty(jsonData)?object.toString():jsonData;
	}

}
