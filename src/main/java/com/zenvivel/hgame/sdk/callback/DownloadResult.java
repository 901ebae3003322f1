/*
 * An IEventResult whose toJsonStr always returns null.
 */
package com.zenvivel.hgame.sdk.callback;

public class DownloadResult implements IEventResult {

	@Override
	public String toJsonStr() {
		return null;
	}

}
