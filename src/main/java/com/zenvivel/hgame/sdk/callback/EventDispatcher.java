/*
 * Lazily created singleton holding IEvent listeners in registration order. dispatch calls every
 * listener whose getEventType equals the given type, so several listeners of one type all get the
 * same code and result. clear empties the list and drops the instance, so the next getInstance
 * starts fresh.
 */
package com.zenvivel.hgame.sdk.callback;

import java.util.ArrayList;

public class EventDispatcher {

	public final static int EVENT_TYPE_LOGIN = 1;
	public final static int EVENT_TYPE_PAY = 2;
	public final static int EVENT_TYPE_SHARE = 3;
	public final static int EVENT_TYPE_TICKET = 4;
	public final static int EVENT_TYPE_SSO_LOGIN = 5;

	private ArrayList<IEvent> mListeners = new ArrayList<IEvent>();
	private static EventDispatcher sInstance;

	private EventDispatcher() {

	}

	public static EventDispatcher getInstance() {

		if (sInstance == null)
			sInstance = new EventDispatcher();

		return sInstance;
	}

	public void register(IEvent e) {
		// Duplicates are allowed; a listener registered twice is called twice.
		mListeners.add(e);
	}

	public void unregister(IEvent e) {
		mListeners.remove(e);
	}

	public void dispatch(int type, int code, IEventResult result) {
		for (IEvent l : mListeners) {
			if (l.getEventType() == type)
				l.dispatch(code, result);
		}
	}

	public void clear() {
		mListeners.clear();
		sInstance = null;
	}

}
