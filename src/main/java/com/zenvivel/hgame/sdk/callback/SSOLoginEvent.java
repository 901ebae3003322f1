/*
 * SSO login listener for EVENT_TYPE_SSO_LOGIN, using the same codes 1, 2 and 3 as LoginEvent but
 * with its own constants.
 */
package com.zenvivel.hgame.sdk.callback;

public class SSOLoginEvent implements IEvent {

	public static final int LOGIN_COMPLETE = 1;
	public static final int LOGIN_FAIL = 2;
	public static final int LOGIN_CANCEL = 3;

	private OnSSOLoginCallback mListener;

	public SSOLoginEvent(OnSSOLoginCallback l) {
		mListener = l;
	}

	@Override
	public void dispatch(int code, IEventResult result) {
		// Unmatched codes or a null listener are ignored; the result must be an SSOLoginResult or
		// the cast throws.
		switch (code) {
		case LOGIN_COMPLETE:
			if (mListener != null)
				mListener.onSSOLoginComplete((SSOLoginResult) result);
			break;
		case LOGIN_FAIL:
			if (mListener != null)
				mListener.onSSOLoginFail((SSOLoginResult) result);
			break;
		case LOGIN_CANCEL:
			if (mListener != null)
				mListener.onSSOLoginCancel((SSOLoginResult) result);
			break;
		}
	}

	@Override
	public int getEventType() {
		return EventDispatcher.EVENT_TYPE_SSO_LOGIN;
	}

}
