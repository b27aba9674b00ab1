package com.xiaomi.gamecenter.alipay;

/**
 * PayTask's answer, "resultStatus={...};memo={...};result={...}", read field by field.
 */
public class PayResult {
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String field : rawResult.split(";")) {
			if (field.startsWith("resultStatus"))
				resultStatus = getValue(field, "resultStatus");
			else if (field.startsWith("memo"))
				memo = getValue(field, "memo");
			else if (field.startsWith("result"))
				result = getValue(field, "result");
		}
	}

	private String getValue(String field, String key) {
		String prefix = key + "={";
		int end = field.lastIndexOf("}");
		return field.startsWith(prefix) && end >= prefix.length() ? field.substring(prefix.length(), end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
