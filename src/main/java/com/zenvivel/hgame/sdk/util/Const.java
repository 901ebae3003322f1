/*
 * Holds one shared string constant, "xwalk", for other code to compare against.
 */
package com.zenvivel.hgame.sdk.util;

public class Const {

	public static final String MC_CORE_TYPE_XWALK = "xwalk";
}
