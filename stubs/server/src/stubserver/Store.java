/*
 * Stand-in backend's data (stubs/server): everything held in memory, seeded from data/seed.json.
 * Records are Gson JsonObjects whose field names are the ones the app's model classes read.
 */
package stubserver;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	/** The seed file as read: brands, series, specs, districts, the current app version, seeded users and cars. */
	public final JsonObject seed;
	public final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** the last SMS code made for each mobile */
	public final Map<String, String> smsCodes = new LinkedHashMap<>();
	/**
	 * carId -> car. A car holds car/create's parameters under their names (strings; the photos as /files URLs:
	 * carImgs [4 URLs], carImgUrl = the first, and the document photos under their parameter names), plus carId,
	 * ownerId (the userId that published it), brandId, brandName, seriesId, seriesName, seriesType, specName, specYear,
	 * cityId, districtId, createTime (ms) and orderCount (the number of orders, for hot cars).
	 */
	public final Map<String, JsonObject> cars = new LinkedHashMap<>();
	/** uploaded pictures, served back under /files/<name> */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	/** orderId -> order: orderId, userId (renter), ownerId, carId, brandName, seriesName, rent, deposit, carImgUrl, plateNo, rentDate, returnData, rentFee, rentTime, orderStatus, relet, createTime */
	public final Map<String, JsonObject> orders = new LinkedHashMap<>();
	/** payId -> payment: payId, orderId, payFeeUse, channelType, time, payFee, desc, paid, payTime (once paid) */
	public final Map<String, JsonObject> payments = new LinkedHashMap<>();
	/** third-party (QQ, WeChat) accounts by thirdId: appType, openId, userinfo, userId once bound */
	public final Map<String, JsonObject> thirdAccounts = new LinkedHashMap<>();
	/** renters' comments: orderId, carId, userId, nickname, headImgUrl, star ("0"-"5"), content, createTime (yyyy-MM-dd) */
	public final List<JsonObject> comments = new ArrayList<>();
	public final List<JsonObject> feedbacks = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 1000;

	public Store(JsonObject seed) {
		this.seed = seed;
	}

	public static Store seeded() {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		Store store = new Store(seed);
		AccountApi.seed(store);
		CarApi.seed(store);
		CarDetailApi.seed(store);
		PublishApi.seed(store);
		OrderApi.seed(store);
		return store;
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Makes a 6-digit code for the number, keeps it for the check, and prints it as the SMS gateway would send it. */
	public String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
		return code;
	}

	/** Whether the code is the one last sent to that number; a good code is used up. */
	public boolean checkSms(String mobile, String code) {
		if (code != null && code.equals(smsCodes.get(mobile))) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	public JsonObject userByMobile(String mobile) {
		for (JsonObject u : users.values()) {
			if (mobile.equals(u.get("mobile").getAsString())) {
				return u;
			}
		}
		return null;
	}
}
