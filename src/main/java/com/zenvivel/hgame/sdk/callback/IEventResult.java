/*
 * Event payload rendered as JSON by toJsonStr, with shared cancel, fail and success codes.
 */
package com.zenvivel.hgame.sdk.callback;

public interface IEventResult {

	public int RESULT_CODE_CANCEL = -1;
	public int RESULT_CODE_FAIL = -2;
	public int RESULT_CODE_SUCCESS = 0;
	
	public String toJsonStr();

}
