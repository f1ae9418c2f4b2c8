// Stand-in for the vendor's HTTP servers (device UID, feature flags, firmware and app update and download): one small server on loopback answering from the files in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Answers, by path:
 * - /media/iotcs/get?sn=SN: the P2P UID of the device from iotcs.properties (keys SN.uuid and
 *   SN.expires): {"error":0,"uuid":..,"expires":..}, or {"error":1} when the SN has none (remote not opened);
 * - /media/fw_update?sn=SN&fwver=VER&output=json: the newest firmware from fw_update.properties
 *   (filename, fwver, changelog; the file itself in media/fw/): needupdate "1" with its fields when its
 *   version (digits without the dots) is above fwver, else needupdate "0";
 * - /media/app_update?package=PKG&versioncode=CODE&output=json: the newest app from app_update.properties
 *   (filename, versioncode, versionname, changelog; the apk itself in media/apk/): needupdate "1" with
 *   filename, apkurl, versionname and changelog when its versioncode is above CODE, else needupdate "0";
 * - /media/iotcs/info, /media/iotcs/cdkey, /media/iotcs/open: the remote-access service (RemoteAccessService:
 *   a device's remote offer from remote_info.properties; CD-keys and openings are refused);
 * - /pay/order/create, /pay/order/query: the payment service (PayService: orders stay unpaid);
 * - any other path: the file at that path under the data folder (html/kuke/pinpaiconfig.json, media/fw/...,
 *   media/apk/..., media/iotcs/price_list.json: the remote-access price list).
 * The data folder is the system property vendor.server.dir (default stubs/server/data).
 */
public class VendorServer {

	public static final String DATA_DIR_PROPERTY = "vendor.server.dir";
	public static final String DEFAULT_DATA_DIR = "stubs/server/data";

	private static final String FW_FOLDER_PATH = "/media/fw";
	private static final String APK_FOLDER_PATH = "/media/apk";

	private static HttpServer server;

	/**
	 * Starts the server on host:port in this process when host is this machine, nothing listens there
	 * yet and it was not started before.
	 */
	public static synchronized void startIfNeeded(String host, int port) throws IOException {
		if (server != null) {
			return;
		}
		InetAddress address = InetAddress.getByName(host);
		if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
			return;
		}
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, port), 1000);
			return;
		} catch (IOException e) {
			// nothing listens there: start
		}
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(address, port), 0);
		httpServer.createContext("/", VendorServer::handle);
		// the dispatcher thread takes the daemon state of this thread, so start it from a daemon thread
		Thread starter = new Thread(httpServer::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = httpServer;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if ("/media/iotcs/get".equals(path)) {
				sendJson(exchange, getDeviceUid(query.get("sn")));
			} else if ("/media/fw_update".equals(path)) {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
				sendJson(exchange, getFirmwareUpdate(query.get("fwver"), base));
			} else if ("/media/app_update".equals(path)) {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
				sendJson(exchange, getAppUpdate(query.get("versioncode"), base));
			} else if ("/media/iotcs/info".equals(path)) {
				sendJson(exchange, RemoteAccessService.getRemoteInfo(query.get("sn"), dataDir()));
			} else if ("/media/iotcs/cdkey".equals(path)) {
				sendJson(exchange, RemoteAccessService.getCdkeyInfo(query.get("sn"), query.get("code")));
			} else if ("/media/iotcs/open".equals(path)) {
				sendJson(exchange, RemoteAccessService.openRemote(query.get("sn"), query.get("days"), query.get("code")));
			} else if ("/pay/order/create".equals(path)) {
				sendJson(exchange, PayService.createOrder(query.get("sn"), query.get("priceid"), query.get("paytype"), dataDir()));
			} else if ("/pay/order/query".equals(path)) {
				sendJson(exchange, PayService.queryOrder(query.get("orderid")));
			} else {
				sendFile(exchange, path);
			}
		} catch (Exception e) {
			// a data file missing or not readable
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static JSONObject getDeviceUid(String sn) throws Exception {
		Properties devices = loadProperties("iotcs.properties");
		String uuid = devices.getProperty(sn + ".uuid");
		JSONObject answer = new JSONObject();
		if (sn == null || uuid == null) {
			answer.put("error", 1);
		} else {
			answer.put("error", 0);
			answer.put("uuid", uuid);
			answer.put("expires", devices.getProperty(sn + ".expires", ""));
		}
		return answer;
	}

	private static JSONObject getFirmwareUpdate(String deviceFwver, String base) throws Exception {
		Properties firmware = loadProperties("fw_update.properties");
		String fwver = firmware.getProperty("fwver");
		JSONObject answer = new JSONObject();
		if (deviceFwver != null && versionNumber(fwver) > versionNumber(deviceFwver)) {
			answer.put("needupdate", "1");
			answer.put("filename", firmware.getProperty("filename"));
			answer.put("fwurl", base + FW_FOLDER_PATH);
			answer.put("fwver", fwver);
			answer.put("changelog", firmware.getProperty("changelog", ""));
		} else {
			answer.put("needupdate", "0");
		}
		return answer;
	}

	private static JSONObject getAppUpdate(String appVersionCode, String base) throws Exception {
		Properties app = loadProperties("app_update.properties");
		String versioncode = app.getProperty("versioncode");
		JSONObject answer = new JSONObject();
		if (appVersionCode != null && Long.parseLong(versioncode) > Long.parseLong(appVersionCode)) {
			answer.put("needupdate", "1");
			answer.put("filename", app.getProperty("filename"));
			answer.put("apkurl", base + APK_FOLDER_PATH);
			answer.put("versionname", app.getProperty("versionname"));
			answer.put("changelog", app.getProperty("changelog", ""));
		} else {
			answer.put("needupdate", "0");
		}
		return answer;
	}

	/**
	 * "2.000.316" gives 2000316, as the app compares versions.
	 */
	private static long versionNumber(String version) {
		return Long.parseLong(version.replace(".", ""));
	}

	private static void sendFile(HttpExchange exchange, String path) throws IOException {
		File dataDir = dataDir().getCanonicalFile();
		File file = new File(dataDir, path).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		String type = file.getName().endsWith(".json") ? "application/json" : "application/octet-stream";
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, file.length());
		try (OutputStream out = exchange.getResponseBody()) {
			Files.copy(file.toPath(), out);
		}
	}

	private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Properties loadProperties(String name) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(dataDir(), name));
			 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equal = pair.indexOf('=');
				String key = equal < 0 ? pair : pair.substring(0, equal);
				String value = equal < 0 ? "" : pair.substring(equal + 1);
				query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return query;
	}

	private static File dataDir() {
		return new File(System.getProperty(DATA_DIR_PROPERTY, DEFAULT_DATA_DIR));
	}
}
