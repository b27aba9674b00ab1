package cn.egame.terminal.paysdk;

import java.util.Map;

/** Stand-in for China Telecom's pay SDK listener. */
public interface EgamePayListener {
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int error);

	void payCancel(Map<String, String> params);
}
