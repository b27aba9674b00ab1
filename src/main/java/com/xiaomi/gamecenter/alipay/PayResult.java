/*
 * Takes the status out of a semicolon-separated answer string; a null answer, or one without that
 * field, leaves the status empty.
 */
package com.xiaomi.gamecenter.alipay;

/**
 * PayTask's answer, "resultStatus={...};memo={...};result={...}", of which the status is read.
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		String prefix = "resultStatus={";
		for (String field : rawResult.split(";")) {
			int end = field.lastIndexOf("}");
			// For "resultStatus={42}" end is 16 and the status is "42"; a later matching field
			// overwrites an earlier one.
			if (field.startsWith(prefix) && end >= prefix.length())
				resultStatus = field.substring(prefix.length(), end);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
