/*
 * Routes share outcomes to an OnShareListener: dispatch picks a callback from dispatchType and
 * casts the result to ShareResult, while getEventType tags the event for EventDispatcher.
 */
package com.zenvivel.hgame.sdk.callback;

public class ShareEvent implements IEvent {
	public static final int SHARE_COMPLETE = 0;
	public static final int SHARE_FAIL = -1;
	public static final int SHARE_CANCEL = -2;
	private OnShareListener mListener;

	public ShareEvent(OnShareListener listener) {
		mListener = listener;
	}

	@Override
	public void dispatch(int dispatchType, IEventResult result) {
		// Unknown types fall to default and are ignored, and a null listener turns every type into
		// a no-op.
		switch (dispatchType) {
		case SHARE_COMPLETE:
			if (mListener != null) {
				mListener.onShareComplete((ShareResult) result);
			}
			break;
		case SHARE_FAIL:
			if (mListener != null) {
				mListener.onShareFail((ShareResult) result);
			}
			break;
		case SHARE_CANCEL:
			if (mListener != null) {
				mListener.onShareCancel((ShareResult) result);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getEventType() {
		return EventDispatcher.EVENT_TYPE_SHARE;
	}

}
