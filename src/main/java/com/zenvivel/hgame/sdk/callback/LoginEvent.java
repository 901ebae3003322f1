/*
 * Login listener for EVENT_TYPE_LOGIN: dispatch maps codes 1, 2 and 3 to the complete, fail and
 * cancel callbacks.
 */
package com.zenvivel.hgame.sdk.callback;

public class LoginEvent implements IEvent {

	public static final int LOGIN_COMPLETE = 1;
	public static final int LOGIN_FAIL = 2;
	public static final int LOGIN_CANCEL = 3;

	private OnLoginListener mListener;

	public LoginEvent(OnLoginListener l) {
		mListener = l;
	}

	@Override
	public void dispatch(int code, IEventResult result) {
		// Other codes or a null listener are ignored; a result that is not a LoginResult throws at
		// the cast.
		switch (code) {
		case LOGIN_COMPLETE:
			if (mListener != null)
				mListener.onLoginComplete((LoginResult) result);
			break;
		case LOGIN_FAIL:
			if (mListener != null)
				mListener.onLoginFail((LoginResult) result);
			break;
		case LOGIN_CANCEL:
			if (mListener != null)
				mListener.onLoginCancel((LoginResult) result);
			break;
		}
	}

	@Override
	public int getEventType() {
		return EventDispatcher.EVENT_TYPE_LOGIN;
	}

}
