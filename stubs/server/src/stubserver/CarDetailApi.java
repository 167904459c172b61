/* Stand-in backend (stubs/server): one car's details (car/info) with its comments and recommended cars. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;

import static stubserver.StubServer.need;
import static stubserver.StubServer.ok;

public class CarDetailApi {
	/** how many cars of the same city are recommended */
	static final int RECOMMENDED = 5;

	static void register(StubServer server) {
		Store store = server.store;
		server.route("car/info", p -> {
			String carId = need(p, "carId");
			JsonObject car = store.cars.get(carId);
			if (car == null) {
				throw new ApiError("车辆不存在");
			}
			JsonObject answer = ok();
			answer.add("carInfo", detail(car));
			JsonArray comments = new JsonArray();
			for (JsonObject c : store.comments) {
				if (carId.equals(str(c, "carId"))) {
					comments.add(c);
				}
			}
			answer.add("commentList", comments);
			JsonArray recommended = new JsonArray();
			for (JsonObject other : store.cars.values()) {
				if (recommended.size() < RECOMMENDED && other != car && str(car, "cityId").equals(str(other, "cityId"))) {
					recommended.add(listItem(other));
				}
			}
			answer.add("recommendList", recommended);
			return answer;
		});
	}

	static void seed(Store store) {
	}

	/** The car as CarInfoDetailInfo.carDetailInfo reads it. */
	static JsonObject detail(JsonObject car) {
		JsonObject d = new JsonObject();
		d.addProperty("carId", str(car, "carId"));
		JsonElement imgs = car.has("carImgs") ? car.get("carImgs") : new JsonArray();
		d.add("carImgUrls", imgs);
		d.add("carSmallImgUrls", imgs);
		for (String k : new String[] { "brandName", "seriesName", "specName", "rent", "deposit", "address", "registerYear",
				"odometer", "plateNo", "carConfig", "carDesc", "startDate", "expectLease" }) {
			d.addProperty(k, str(car, k));
		}
		// publishing sends no pay mode: a car is paid monthly unless its record says otherwise
		d.addProperty("payMode", car.has("payMode") ? str(car, "payMode") : "1");
		d.addProperty("displacementText", displacementText(str(car, "displacement")));
		d.addProperty("transmissionText", transmissionText(str(car, "transmission")));
		d.addProperty("hx_username", str(car, "hxusername"));
		return d;
	}

	/** The car as a row of a car list (CarListInfo.listinfo). */
	static JsonObject listItem(JsonObject car) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "carId", "brandName", "seriesName", "rent", "seriesType", "specYear", "carImgUrl",
				"address" }) {
			r.addProperty(k, str(car, k));
		}
		r.addProperty("transmissionText", transmissionText(str(car, "transmission")));
		r.addProperty("seatText", seatText(str(car, "seat")));
		return r;
	}

	/** the labels of the displacement choices ("1".."4", as PaiLiangActivty sets them) */
	static String displacementText(String code) {
		return label(code, "1.5L以下", "1.6L-2.0L", "2.1L-2.5L", "2.6L以上");
	}

	/** the labels of the gearbox choices ("1".."3", in the order of the add-car screen) */
	static String transmissionText(String code) {
		return label(code, "自动挡", "手动挡", "手自一体");
	}

	/** the labels of the seat choices ("1".."3", in the order of the add-car screen) */
	static String seatText(String code) {
		return label(code, "5座小型", "5座", "7座");
	}

	private static String label(String code, String... labels) {
		try {
			return labels[Integer.parseInt(code) - 1];
		} catch (RuntimeException e) {
			return "";
		}
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
