// Stand-in for the payment service of remote-access orders: answers VendorServer's /pay/order/ routes; an order stays unpaid unless a test calls setPaid.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Orders live in this process only. An order is for one item of the price list
 * (media/iotcs/price_list.json under the data folder) and one device.
 */
public class PayService {

	private static final int ERROR_NONE = 0;
	private static final int ERROR_REFUSED = 1;

	private static final AtomicLong orderCounter = new AtomicLong();
	private static final Map<String, Boolean> orderPaid = new ConcurrentHashMap<>();
	private static volatile String lastOrderId;

	/**
	 * /pay/order/create?sn=SN&priceid=ID&paytype=TYPE: {"error":0,"orderid":..,"price":..,"paid":0}, or
	 * {"error":1} when the price list has no such item.
	 */
	static JSONObject createOrder(String sn, String priceId, String payType, File dataDir) throws Exception {
		JSONObject price = findPrice(priceId, dataDir);
		JSONObject answer = new JSONObject();
		if (sn == null || payType == null || price == null) {
			answer.put("error", ERROR_REFUSED);
			return answer;
		}
		String orderId = sn + "-" + System.currentTimeMillis() + "-" + orderCounter.incrementAndGet();
		orderPaid.put(orderId, false);
		lastOrderId = orderId;
		answer.put("error", ERROR_NONE);
		answer.put("orderid", orderId);
		answer.put("price", price.getString("price"));
		answer.put("paid", 0);
		return answer;
	}

	/**
	 * /pay/order/query?orderid=ID: {"error":0,"orderid":..,"paid":0 or 1}, or {"error":1} for an
	 * unknown order.
	 */
	static JSONObject queryOrder(String orderId) throws Exception {
		Boolean paid = orderId == null ? null : orderPaid.get(orderId);
		JSONObject answer = new JSONObject();
		if (paid == null) {
			answer.put("error", ERROR_REFUSED);
		} else {
			answer.put("error", ERROR_NONE);
			answer.put("orderid", orderId);
			answer.put("paid", paid ? 1 : 0);
		}
		return answer;
	}

	/**
	 * For tests only: marks an order paid; false when there is no such order.
	 */
	public static boolean setPaid(String orderId) {
		return orderPaid.replace(orderId, true) != null;
	}

	/**
	 * For tests: the id of the order made last, or null.
	 */
	public static String getLastOrderId() {
		return lastOrderId;
	}

	private static JSONObject findPrice(String priceId, File dataDir) throws Exception {
		byte[] json = Files.readAllBytes(new File(dataDir, "media/iotcs/price_list.json").toPath());
		JSONArray list = new JSONObject(new String(json, StandardCharsets.UTF_8)).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(priceId)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
