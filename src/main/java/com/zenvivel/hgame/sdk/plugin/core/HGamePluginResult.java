/*
 * Turns a plugin outcome into the JSON object the page receives. The status picks the numeric code
 * and, through the one-argument constructor, the default message; the other three fields are
 * written as given. A subclass can override toJsonStr to send a different shape, as the sign-on
 * result does.
 */
package com.zenvivel.hgame.sdk.plugin.core;

import com.zenvivel.hgame.sdk.callback.IEventResult;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A plugin's answer to the page: {"code":..,"message":..,"showMessage":..,"data":..}.
 */
public class HGamePluginResult implements IEventResult {

	public enum Status {
		SUCCESS, ERROR, CANCEL, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION
	}

	private final Status status;
	private final String message;
	private final String showMessage;
	protected final Object data;

	/**
	 * The message is the status name in lower case, e.g. "invalid_action".
	 */
	public HGamePluginResult(Status status) {
		// Locale.ROOT makes the name lower-case the same way in any device locale; for example,
		// JSON_EXCEPTION becomes "json_exception".
		this(status, status.name().toLowerCase(Locale.ROOT), null, null);
	}

	public HGamePluginResult(Status status, String message, String showMessage, Object data) {
		this.status = status;
		this.message = message;
		this.showMessage = showMessage;
		this.data = data;
	}

	@Override
	public String toJsonStr() {
		// 0 for success, -1 for cancel, -2 for every other status. Null values are written as null.
		int code = RESULT_CODE_FAIL;
		if (status == Status.SUCCESS) {
			code = RESULT_CODE_SUCCESS;
		} else if (status == Status.CANCEL) {
			code = RESULT_CODE_CANCEL;
		}
		// A LinkedHashMap keeps the keys in insertion order, so the text always reads code,
		// message, showMessage, data; GameScreenTest compares that text as an exact string.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("code", code);
		map.put("message", message);
		map.put("showMessage", showMessage);
		map.put("data", data);
		return new JSONObject(map).toString();
	}
}
