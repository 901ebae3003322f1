/*
 * Marker type that AppCallback.registerCallback accepts and then narrows by instanceof.
 */
package com.zenvivel.hgame.sdk.callback;

public interface IHGameEventCallback {

	public String callbackName = "";

}
