/*
 * Turns the raw string an Alipay payment returns into a short summary of a code and a text.
 * parseResult is the only entry point; getValue pulls each key={...} value out with a plain
 * substring search.
 */
package com.zenvivel.hgame.sdk.plugin.ext.pay;

import android.text.TextUtils;

/**
 * Reads an Alipay answer of the form resultStatus={9000};memo={...};result={...}.
 */
public class AliPayResult {

	private String mRawResult;

	public AliPayResult(String rawResult) {
		mRawResult = rawResult;
	}

	/**
	 * Gives "<code> <text>": code 1 for resultStatus 9000 (paid), 2 for 6001 (cancelled), 3 for any
	 * other; text is the memo, or the resultStatus when the memo is empty, with whitespace
	 * removed. Null when the answer is empty or has no resultStatus.
	 */
	public String parseResult() {
		if (TextUtils.isEmpty(mRawResult)) {
			return null;
		}
		String resultStatus = getValue("resultStatus");
		if (resultStatus == null) {
			return null;
		}
		String code;
		// For example, resultStatus={9000};memo={paid};result={} gives "1 paid", while
		// resultStatus={4000};memo={} falls back to the status and gives "3 4000".
		if (resultStatus.equals("9000")) {
			code = "1";
		} else if (resultStatus.equals("6001")) {
			code = "2";
		} else {
			code = "3";
		}
		String memo = getValue("memo");
		String text = TextUtils.isEmpty(memo) ? resultStatus : memo;
		// With the whitespace removed, the returned string holds exactly one space, the one right
		// after the code.
		return code + " " + text.replaceAll("\\s", "");
	}

	/**
	 * The text between "key={" and the next "}", or null when the key is absent.
	 */
	private String getValue(String key) {
		String prefix = key + "={";
		int start = mRawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// The value ends at the first } after the prefix, so memo={a}b} yields "a".
		int end = mRawResult.indexOf("}", start);
		if (end < 0) {
			return null;
		}
		return mRawResult.substring(start, end);
	}
}
