/*
 * Pay listener for EVENT_TYPE_PAY; dispatch picks the OnPayListener method by code and casts the
 * result to PayResult.
 */
package com.zenvivel.hgame.sdk.callback;

public class PayEvent implements IEvent {

	public static final int PAY_COMPLETE = 0;
	public static final int PAY_FAIL = -1;
	public static final int PAY_CANCEL = -2;

	private OnPayListener listener;

	public PayEvent(OnPayListener l) {
		listener = l;
	}

	@Override
	public void dispatch(int code, IEventResult result) {
		// Codes here are 0, -1 and -2, not the 1 to 3 of LoginEvent; any other code or a null
		// listener does nothing.
		switch (code) {
		case PAY_COMPLETE:
			if (listener != null)
				listener.onPayComplete((PayResult) result);
			break;
		case PAY_FAIL:
			if (listener != null)
				listener.onPayFail((PayResult) result);
			break;
		case PAY_CANCEL:
			if (listener != null)
				listener.onPayCancel((PayResult) result);
			break;
		}
	}

	@Override
	public int getEventType() {
		return EventDispatcher.EVENT_TYPE_PAY;
	}

}
