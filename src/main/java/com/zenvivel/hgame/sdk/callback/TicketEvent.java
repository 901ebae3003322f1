/*
 * Wraps an OnTicketListener and, tagged with EVENT_TYPE_TICKET, forwards a TicketResult to it when
 * dispatched.
 */
package com.zenvivel.hgame.sdk.callback;

public class TicketEvent implements IEvent {

	public static final int TICKET_COMPLETE = 0;
	public static final int TICKET_FAIL = -1;
	public static final int TICKET_CANCEL = -2;
	private OnTicketListener listener;

	public TicketEvent(OnTicketListener listener) {
		this.listener = listener;
	}

	@Override
	public void dispatch(int dispatchType, IEventResult result) {
		// Only TICKET_COMPLETE reaches the listener; TICKET_FAIL, TICKET_CANCEL and any other type
		// fall to default and are dropped.
		switch (dispatchType) {
		case TICKET_COMPLETE:
			if (listener != null) {
				listener.onGetTicket((TicketResult) result);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getEventType() {
		return EventDispatcher.EVENT_TYPE_TICKET;
	}

	public interface OnTicketListener {
		void onGetTicket(TicketResult result);
	}
}
