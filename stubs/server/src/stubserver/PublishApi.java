/* Stand-in backend (stubs/server): publishing a car (car/create), owner and renter real-name verification. */
package stubserver;

import java.util.Base64;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;

import static stubserver.StubServer.need;
import static stubserver.StubServer.ok;

public class PublishApi {
	/** car/create's parameters that must be there and not empty (lng, lat, leastTime, carConfig and nickname may be empty) */
	private static final String[] CAR_FIELDS = { "specId", "address", "plateNo", "transmission", "displacement", "owner",
			"telephone", "deposit", "rent", "startDate", "expectLease", "registerYear", "odometer", "carDesc", "seat", "city",
			"district", "hxusername" };
	private static final String[] CAR_DOCUMENTS = { "drivingLicenseImg1", "drivingLicenseImg2", "compulsoryInsuranceImg1",
			"compulsoryInsuranceImg2", "commercialInsuranceImg1", "commercialInsuranceImg2" };

	static void register(StubServer server) {
		Store store = server.store;
		server.route("car/create", p -> {
			JsonObject owner = user(store, p);
			JsonObject car = new JsonObject();
			for (String k : CAR_FIELDS) {
				car.addProperty(k, need(p, k));
			}
			for (String k : new String[] { "lng", "lat", "leastTime", "carConfig", "nickname" }) {
				car.addProperty(k, p.getOrDefault(k, ""));
			}
			JsonObject[] spec = spec(store, car.get("specId").getAsString());
			String carId = store.newId();
			car.addProperty("carId", carId);
			car.addProperty("userId", owner.get("userId").getAsString());
			car.addProperty("ownerId", owner.get("userId").getAsString());
			car.addProperty("brandId", spec[0].get("brandId").getAsString());
			car.addProperty("brandName", spec[0].get("brandName").getAsString());
			car.addProperty("seriesId", spec[1].get("seriesId").getAsString());
			car.addProperty("seriesName", spec[1].get("seriesName").getAsString());
			car.addProperty("seriesType", spec[1].get("seriesType").getAsString());
			car.addProperty("specName", spec[2].get("specName").getAsString());
			car.addProperty("specYear", spec[2].get("specYear").getAsString());
			car.addProperty("cityId", car.get("city").getAsString());
			car.addProperty("districtId", car.get("district").getAsString());
			for (String k : CAR_DOCUMENTS) {
				car.addProperty(k, file(store, "car" + carId + "_" + k, need(p, k)));
			}
			JsonArray imgs = new JsonArray();
			for (int i = 1; i <= 4; i++) {
				imgs.add(file(store, "car" + carId + "_" + i, need(p, "carInitImg" + i)));
			}
			car.add("carImgs", imgs);
			car.addProperty("carImgUrl", imgs.get(0).getAsString());
			car.addProperty("createTime", System.currentTimeMillis());
			car.addProperty("orderCount", 0);
			store.cars.put(carId, car);
			return ok();
		});
		server.route("auth/carOwner", p -> verify(store, p, "carOwner",
				new String[] { "cardNo", "linkman", "cardImg1", "cardImg2" }, new String[] { "cardNo", "company", "cardImg1" }));
		server.route("auth/renter", p -> verify(store, p, "renter",
				new String[] { "cardNo", "linkman", "licenseDate", "licenseNo", "cardImg1", "cardImg2", "licenseImg1", "licenseImg2" },
				new String[] { "cardNo", "company", "linkman", "telephone", "cardImg1" }));
	}

	static void seed(Store store) {
	}

	/**
	 * Keeps the documents of a personal (ownerType 1) or company (2) verification under the user's "<role>Auth", the
	 * pictures as /files URLs, and marks the user verified in that role.
	 */
	private static JsonObject verify(Store store, Map<String, String> p, String role, String[] personal, String[] company)
			throws ApiError {
		JsonObject user = user(store, p);
		String type = need(p, "ownerType");
		if (!type.equals("1") && !type.equals("2")) {
			throw new ApiError("认证类型错误");
		}
		JsonObject auth = new JsonObject();
		auth.addProperty("ownerType", type);
		for (String k : type.equals("1") ? personal : company) {
			String v = need(p, k);
			auth.addProperty(k, k.endsWith("Img1") || k.endsWith("Img2")
					? file(store, role + user.get("userId").getAsString() + "_" + k, v) : v);
		}
		user.add(role + "Auth", auth);
		user.addProperty(role, "1");
		return ok();
	}

	private static JsonObject user(Store store, Map<String, String> p) throws ApiError {
		JsonObject user = store.users.get(need(p, "userId"));
		if (user == null) {
			throw new ApiError("用户不存在");
		}
		return user;
	}

	/** The brand, series and spec of the seed that a specId names. */
	private static JsonObject[] spec(Store store, String specId) throws ApiError {
		for (JsonElement b : store.seed.getAsJsonArray("brands")) {
			for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
				for (JsonElement c : s.getAsJsonObject().getAsJsonArray("specs")) {
					if (specId.equals(c.getAsJsonObject().get("specId").getAsString())) {
						return new JsonObject[] { b.getAsJsonObject(), s.getAsJsonObject(), c.getAsJsonObject() };
					}
				}
			}
		}
		throw new ApiError("车型不存在");
	}

	/** Decodes a Base64 picture into store.files and answers its URL. */
	private static String file(Store store, String name, String base64) throws ApiError {
		try {
			store.files.put(name + ".jpg", Base64.getMimeDecoder().decode(base64));
		} catch (IllegalArgumentException e) {
			throw new ApiError("图片格式错误");
		}
		return StubServer.BASE + "/files/" + name + ".jpg";
	}
}
