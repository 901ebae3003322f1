/*
 * Listener contract for EventDispatcher, which matches getEventType before calling dispatch.
 */
package com.zenvivel.hgame.sdk.callback;

public interface IEvent {

	public int getEventType();
	
	public void dispatch(int code, IEventResult result);
}
