// Stand-in for the device cloud's remote-access service (remote offer of a device, CD-key exchange, opening remote access): answers VendorServer's routes from data/remote_info.properties.
package server;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The remote status and UID of a device are VendorServer's /media/iotcs/get; the price list is the
 * file media/iotcs/price_list.json. This service issues no CD-key and grants no opening.
 */
public class RemoteAccessService {

	private static final int ERROR_NONE = 0;
	private static final int ERROR_REFUSED = 1;

	/**
	 * The remote offer of a device not opened yet, from remote_info.properties (SN.devtype and SN.days,
	 * else default.devtype and default.days): {"error":0,"devtype":N,"days":".."}, or {"error":1}.
	 */
	static JSONObject getRemoteInfo(String sn, File dataDir) throws Exception {
		Properties offers = new Properties();
		try (InputStream in = new FileInputStream(new File(dataDir, "remote_info.properties"));
			 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			offers.load(reader);
		}
		String devType = offers.getProperty(sn + ".devtype", offers.getProperty("default.devtype"));
		String days = offers.getProperty(sn + ".days", offers.getProperty("default.days"));
		JSONObject answer = new JSONObject();
		if (sn == null || devType == null || days == null) {
			answer.put("error", ERROR_REFUSED);
		} else {
			answer.put("error", ERROR_NONE);
			answer.put("devtype", Integer.parseInt(devType));
			answer.put("days", days);
		}
		return answer;
	}

	/**
	 * The worth of a CD-key: no key was ever issued here, so every code is unknown: {"error":1}.
	 */
	static JSONObject getCdkeyInfo(String sn, String code) throws Exception {
		return new JSONObject().put("error", ERROR_REFUSED);
	}

	/**
	 * Opening remote access for days, with a CD-key or (empty code) without: no key is valid and no
	 * free opening is granted here: {"error":1}.
	 */
	static JSONObject openRemote(String sn, String days, String code) throws Exception {
		return new JSONObject().put("error", ERROR_REFUSED);
	}
}
