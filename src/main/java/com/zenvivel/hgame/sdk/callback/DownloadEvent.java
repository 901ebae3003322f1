/*
 * An IEvent that ignores every dispatch and reports event type 0.
 */
package com.zenvivel.hgame.sdk.callback;

public class DownloadEvent implements IEvent {

	@Override
	public void dispatch(int code, IEventResult result) {
	}

	@Override
	public int getEventType() {
		return 0;
	}

}
