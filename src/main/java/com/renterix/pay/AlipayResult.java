/*
 * Splits the raw text on semicolons and keeps the braced value of the parts that start with
 * resultStatus or memo. A null input leaves both fields null.
 */
package com.renterix.pay;

/**
 * Alipay's result text, "resultStatus={9000};memo={...};result={...}": its status and memo.
 * Status "9000" means paid.
 */
public class AlipayResult {
	private String resultStatus;
	private String memo;

	public AlipayResult(String raw) {
		if (raw == null) {
			return;
		}
		String[] parts = raw.split(";");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		// A part without "key={" or without a closing brace after it yields an empty string. For
		// example, "memo={ok}" gives "ok" and "memo=ok" gives "". Using lastIndexOf keeps inner
		// braces, so "memo={a}b}" gives "a}b".
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMessage() {
		return memo;
	}
}
