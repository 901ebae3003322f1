/*
 * The field names must match the keys of the showPayView argument JSON.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

/**
 * Arguments of the showPayView action: {"payData":..,"payType":..}.
 */
public class PayArguments {
	public String payData;
	public String payType;
}
