/* Stand-in backend (stubs/server): one car's details (car/info) with its comments and recommended cars. */
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;

import static stubserver.CarApi.str;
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
			List<JsonObject> recommended = new ArrayList<>();
			for (JsonObject other : store.cars.values()) {
				if (recommended.size() < RECOMMENDED && other != car && str(car, "cityId").equals(str(other, "cityId"))) {
					recommended.add(other);
				}
			}
			answer.add("recommendList", CarApi.rows(recommended));
			return answer;
		});
	}

	static void seed(Store store) {
	}

	/** The car as CarInfoDetailInfo.carDetailInfo reads it. */
	private static JsonObject detail(JsonObject car) {
		JsonObject d = new JsonObject();
		JsonElement imgs = car.has("carImgs") ? car.get("carImgs") : new JsonArray();
		d.add("carImgUrls", imgs);
		d.add("carSmallImgUrls", imgs);
		for (String k : new String[] { "brandName", "seriesName", "specName", "rent", "deposit", "address", "registerYear",
				"odometer", "plateNo", "carConfig", "carDesc", "startDate", "expectLease" }) {
			d.addProperty(k, str(car, k));
		}
		// publishing sends no pay mode: a car is paid monthly unless its record says otherwise
		d.addProperty("payMode", car.has("payMode") ? str(car, "payMode") : "1");
		d.addProperty("displacementText", CarApi.label(str(car, "displacement"), "1.5L以下", "1.6L-2.0L", "2.1L-2.5L", "2.6L以上"));
		d.addProperty("transmissionText", CarApi.label(str(car, "transmission"), "自动挡", "手动挡", "手自一体"));
		d.addProperty("hx_username", str(car, "hxusername"));
		return d;
	}
}
