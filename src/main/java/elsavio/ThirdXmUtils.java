/*
 * Maps an IMSI to a carrier payment type by looking up its first five digits in a JSON config
 * file, and loads that file's text from either the downloaded-resource directory or the bundled
 * assets. getOperFormImsi calls ReadConfigFile, which asks LoadingManager where the file lives and
 * hands off to readStringFromFile or readStringFromAssets. Both readers return an empty string
 * rather than throwing when the file cannot be read, so an unreadable config leaves the caller
 * with the default type.
 */
package elsavio;

import android.content.res.AssetManager;
import android.util.Log;

import com.xm.ddz.load.LoadingManager;
import com.xm.ddz.load.UpgradeUtils;
import com.xm.ddz.xiaomi.mi.DDZApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThirdXmUtils {
	private static final String PLMN_LIST_FILE = "data/operator.json";
	private static final String TAG = "XMDdz";

	/**
	 * Returns the integer stored under the IMSI's first five characters. For example, an IMSI
	 * beginning "46000" returns person.getInt("46000"). It keeps PAYTYPE_IMSI_CARD_THIRD when the
	 * IMSI has fewer than five characters or a JSONException is raised.
	 */
	public static int getOperFormImsi(String imsi) {
		int type = ThirdChannelConstant.PAYTYPE_IMSI_CARD_THIRD;
		try {
			// 从文件中读取数据

			String strConfig = ReadConfigFile(PLMN_LIST_FILE);
			if (strConfig != "") {
				if (imsi.length() >= 5) {
					// 由字符串生成JSONTokener
					JSONTokener jsonParser = new JSONTokener(strConfig);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// The first five digits are the PLMN: a three-digit country code plus a
					// two-digit network code.
					String plmn = imsi.substring(0, 5);
					Log.d(TAG, "plmn=" + plmn);
					// getInt throws JSONException when the key is absent; the catch below then
					// leaves type at its default.
					type = person.getInt(plmn);
					Log.d(TAG, "type=" + type);
				}
			}
		} catch (JSONException ex) {
			// 异常处理代码
			Log.d(TAG, ex.toString());
		}
		return type;
	}

	/**
	 * Returns "" when LoadingManager reports FIND_NULL or a place no branch handles; downloaded
	 * copies sit under the download root joined with the same relative name.
	 */
	public static String ReadConfigFile(String file_name) {
		String strConfig = "";
		int nPlace = LoadingManager.getFilePlace(file_name);
		Log.d(TAG, "need " + file_name);
		Log.d(TAG, "m_Place=" + nPlace);
		if (nPlace == LoadingManager.FIND_NULL) {
		} else if (nPlace == LoadingManager.FIND_IN_DOWNLOAD) {
			String path = UpgradeUtils.getDownloadResRoot() + File.separator + file_name;
			strConfig = readStringFromFile(path);
		} else if (nPlace == LoadingManager.FIND_NULL) {
		} else if (nPlace == LoadingManager.FIND_IN_ASSETS) {
			strConfig = readStringFromAssets(file_name);
		}

		return strConfig;
	}

	/**
	 * Decodes as UTF-8 and appends lines with their line breaks dropped; returns "" for a non-file
	 * path, and whatever was read so far if an exception hits mid-read.
	 */
	private static String readStringFromFile(String file_name) {
		StringBuilder strText = new StringBuilder();
		try // 这里加了try catch,
		{
			String encoding = "UTF-8";
			// 判断文件是否存在
			File file = new File(file_name);
			if (file.isFile() && file.exists()) // 判断文件是否存在
			{
				InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);// 考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					strText.append(lineTxt);
				}
				read.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strText.toString();
	}

	/**
	 * Copies the asset one byte at a time, then decodes with the platform default charset; needs
	 * DDZApplication's instance to exist, and returns "" on IOException.
	 */
	private static String readStringFromAssets(String file_name) {

		AssetManager am = DDZApplication.getInstance().getResources().getAssets();

		try {

			InputStream is = am.open(file_name);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i = -1;

			while ((i = is.read()) != -1) {

				baos.write(i);

			}
			is.close();

			return baos.toString();

		} catch (IOException e) {

			e.printStackTrace();

		}
		return "";

	}
}
