/*
 * Stand-in backend (stubs/server): finding cars (car/search, car/hot) and the brand, series and spec catalogue
 * (car/validBrands, car/series, car/spec), from the seed's brands and the stored cars. Seeds the published cars of the
 * seed file, with generated photos.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;

import static stubserver.StubServer.need;
import static stubserver.StubServer.ok;

/**
 * Adds the car routes to a StubServer. It answers them from store.cars and from the brands of
 * store.seed, where each brand holds series and each series holds specs. car/search passes the
 * stored cars through matches, sorts them with order, takes one page and reduces it to rows;
 * car/hot sorts by orderCount instead. seed must run to put the seed file's cars into store.cars.
 * It completes each car with the brand, series and spec names it finds in the catalogue, and
 * stores generated PNG photos in store.files under URLs built on StubServer.BASE.
 */
public class CarApi {
	/** how many cars car/hot answers */
	static final int HOT = 10;

	static void register(StubServer server) {
		Store store = server.store;
		server.route("car/search", p -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject car : store.cars.values()) {
				if (matches(car, p)) {
					found.add(car);
				}
			}
			found.sort(order(p));
			// Defaults: pageSize 20 and pageIndex 1. An index below 1 counts as 1.
			int size = number(p, "pageSize", 20);
			// pageIndex 3 with pageSize 20 gives from 40. With 45 matches the slice is 40 to 45,
			// five rows. pageIndex 4 gives from 60, clipped to 45, so the list is empty.
			int from = (Math.max(number(p, "pageIndex", 1), 1) - 1) * size;
			JsonObject answer = ok();
			JsonObject pageInfo = new JsonObject();
			// The count covers every match, not just this page, and is sent as a string.
			pageInfo.addProperty("recordCount", String.valueOf(found.size()));
			answer.add("pageInfo", pageInfo);
			answer.add("list", rows(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
			return answer;
		});
		server.route("car/hot", p -> {
			List<JsonObject> cars = new ArrayList<>(store.cars.values());
			// Most ordered first, with ties broken newest first; the answer is at most HOT rows.
			cars.sort(Comparator.comparingLong((JsonObject c) -> c.get("orderCount").getAsLong()).reversed()
					.thenComparing(NEWEST));
			JsonObject answer = ok();
			answer.add("list", rows(cars.subList(0, Math.min(HOT, cars.size()))));
			return answer;
		});
		server.route("car/validBrands", p -> {
			JsonArray brands = new JsonArray();
			// Brands come in seed order, with only their id and name.
			for (JsonElement e : store.seed.getAsJsonArray("brands")) {
				JsonObject brand = new JsonObject();
				copy(e.getAsJsonObject(), brand, "brandId", "brandName");
				brands.add(brand);
			}
			JsonObject answer = ok();
			answer.add("allBrands", brands);
			return answer;
		});
		server.route("car/series", p -> {
			String brandId = need(p, "brandId");
			for (JsonElement b : store.seed.getAsJsonArray("brands")) {
				if (brandId.equals(str(b.getAsJsonObject(), "brandId"))) {
					JsonObject answer = ok();
					// Series are grouped under their maker.
					answer.add("series", groups(b.getAsJsonObject().getAsJsonArray("series"), s -> str(s, "maker"),
							"seriesId", "seriesName"));
					return answer;
				}
			}
			throw new ApiError("品牌不存在");
		});
		server.route("car/spec", p -> {
			String seriesId = need(p, "seriesId");
			for (JsonElement b : store.seed.getAsJsonArray("brands")) {
				for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
					if (seriesId.equals(str(s.getAsJsonObject(), "seriesId"))) {
						JsonObject answer = ok();
						answer.add("spec", groups(s.getAsJsonObject().getAsJsonArray("specs"),
								c -> str(c, "specYear") + "款", "specId", "specName"));
						return answer;
					}
				}
			}
			throw new ApiError("车系不存在");
		});
	}

	/** The seed's cars, completed as car/create completes a published car, with generated photos. */
	static void seed(Store store) {
		// A seed without cars leaves store.cars as it is.
		if (!store.seed.has("cars")) {
			return;
		}
		long now = System.currentTimeMillis();
		int n = 0;
		for (JsonElement e : store.seed.getAsJsonArray("cars")) {
			JsonObject car = e.getAsJsonObject().deepCopy();
			String carId = str(car, "carId");
			// The seed's userId, city and district are copied to ownerId, cityId and districtId,
			// the names that matches filters on.
			car.addProperty("ownerId", str(car, "userId"));
			car.addProperty("cityId", str(car, "city"));
			car.addProperty("districtId", str(car, "district"));
			// The labelled break ends all three loops at the first spec whose id matches. If none
			// matches, brand and series fields stay missing and read as "", so a brandId or
			// seriesId filter never matches that car.
			spec: for (JsonElement b : store.seed.getAsJsonArray("brands")) {
				for (JsonElement s : b.getAsJsonObject().getAsJsonArray("series")) {
					for (JsonElement c : s.getAsJsonObject().getAsJsonArray("specs")) {
						if (str(car, "specId").equals(str(c.getAsJsonObject(), "specId"))) {
							copy(b.getAsJsonObject(), car, "brandId", "brandName");
							copy(s.getAsJsonObject(), car, "seriesId", "seriesName", "seriesType");
							copy(c.getAsJsonObject(), car, "specName", "specYear");
							break spec;
						}
					}
				}
			}
			JsonArray imgs = new JsonArray();
			for (int i = 1; i <= 4; i++) {
				// The hue n/6 repeats every six cars, because only the fraction of the hue counts.
				// Photos 1 to 4 get brightness 0.6 to 0.9.
				imgs.add(picture(store, "car" + carId + "_" + i, Color.getHSBColor(n / 6f, 0.5f, 0.5f + i / 10f)));
			}
			car.add("carImgs", imgs);
			car.addProperty("carImgUrl", imgs.get(0).getAsString());
			for (String k : new String[] { "drivingLicenseImg1", "drivingLicenseImg2", "compulsoryInsuranceImg1",
					"compulsoryInsuranceImg2", "commercialInsuranceImg1", "commercialInsuranceImg2" }) {
				car.addProperty(k, picture(store, "car" + carId + "_" + k, Color.LIGHT_GRAY));
			}
			// Seed car n (counting from 0) is n days older than now, so NEWEST keeps the seed
			// order. n is read above before this increment.
			car.addProperty("createTime", now - 86400000L * n++);
			store.cars.put(carId, car);
		}
	}

	/** Whether the car passes every filter the request sets; an empty or missing filter lets every car pass. */
	static boolean matches(JsonObject car, Map<String, String> p) {
		// Exact string comparison: a filter value of 5 matches a car field that reads "5" but not
		// "5.0".
		for (String k : new String[] { "brandId", "seriesId", "cityId", "transmission", "displacement", "seat" }) {
			String want = p.getOrDefault(k, "");
			if (!want.isEmpty() && !want.equals(str(car, k))) {
				return false;
			}
		}
		String districts = p.getOrDefault("districtIds", "");
		// Any of the comma-separated ids matches. Parts are not trimmed, so " 2" does not match
		// "2".
		if (!districts.isEmpty() && !Arrays.asList(districts.split(",")).contains(str(car, "districtId"))) {
			return false;
		}
		// The keyword is a case-insensitive substring of the brand, series or address. The newline
		// separator stops it matching across two fields, e.g. the end of the brand and the start
		// of the series.
		String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
		if (!keyword.isEmpty() && !(str(car, "brandName") + "\n" + str(car, "seriesName") + "\n" + str(car, "address"))
				.toLowerCase().contains(keyword)) {
			return false;
		}
		// isHuC: "0" a Shanghai (沪) plate, "1" any other plate
		boolean hu = str(car, "plateNo").startsWith("沪");
		String isHuC = p.getOrDefault("isHuC", "");
		// Values other than "0" and "1" leave the plate unfiltered.
		if (isHuC.equals("0") && !hu || isHuC.equals("1") && hu) {
			return false;
		}
		// isHuY: "1" a car kept in Shanghai, "2" one kept elsewhere
		boolean inShanghai = str(car, "cityId").equals("310100");
		String isHuY = p.getOrDefault("isHuY", "");
		if (isHuY.equals("1") && !inShanghai || isHuY.equals("2") && inShanghai) {
			return false;
		}
		// A car without registerYear counts as 0, so its age equals the current year and any
		// carAgeEnd excludes it.
		int age = Year.now().getValue() - (int) number(str(car, "registerYear"), 0);
		// Each range includes its ends, and a missing or empty end leaves that side open.
		return within(number(str(car, "rent"), 0), p.get("rentStart"), p.get("rentEnd"))
				&& within(age, p.get("carAgeStart"), p.get("carAgeEnd"))
				&& within(number(str(car, "leastTime"), 0), bound(p, 0), bound(p, 1));
	}

	/** One end of leastTimeBound, an open range of months "a~b" ("~6", "6~"). */
	private static String bound(Map<String, String> p, int end) {
		// The -1 limit keeps empty parts: "6~" gives ["6", ""] and "~6" gives ["", "6"]. "6" alone
		// gives only a lower bound, and "" gives no bound.
		String[] ends = p.getOrDefault("leastTimeBound", "").split("~", -1);
		return end < ends.length ? ends[end] : "";
	}

	private static boolean within(double value, String low, String high) {
		// A bound that does not parse counts as 0, so rentStart "abc" lets through any rent of 0
		// or more.
		return (low == null || low.isEmpty() || value >= number(low, 0))
				&& (high == null || high.isEmpty() || value <= number(high, 0));
	}

	private static final Comparator<JsonObject> NEWEST = Comparator
			.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed();

	/** orderBy: "distance" from lng/lat, "price" (lowest rent first), "hot" (most ordered); else the newest first. */
	private static Comparator<JsonObject> order(Map<String, String> p) {
		switch (p.getOrDefault("orderBy", "")) {
		case "distance":
			// A missing or unparseable lng or lat falls back to newest first.
			double lng = number(p.getOrDefault("lng", ""), Double.NaN), lat = number(p.getOrDefault("lat", ""), Double.NaN);
			if (Double.isNaN(lng) || Double.isNaN(lat)) {
				return NEWEST;
			}
			// Nearest first. A car without coordinates counts as being at 0,0; distances are
			// worked out again on every comparison.
			return Comparator.comparingDouble((JsonObject c) -> distance(lng, lat, number(str(c, "lng"), 0),
					number(str(c, "lat"), 0)));
		case "price":
			// Cheapest first, ties newest first.
			return Comparator.comparingDouble((JsonObject c) -> number(str(c, "rent"), 0)).thenComparing(NEWEST);
		case "hot":
			return Comparator.comparingLong((JsonObject c) -> c.get("orderCount").getAsLong()).reversed()
					.thenComparing(NEWEST);
		default:
			return NEWEST;
		}
	}

	/** great-circle distance in km */
	private static double distance(double lng1, double lat1, double lng2, double lat2) {
		// The haversine formula on a sphere of radius 6371 km: two points one degree of latitude
		// apart are about 111.2 km apart.
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	/** The cars as CarListInfo.listinfo rows. */
	static JsonArray rows(List<JsonObject> cars) {
		JsonArray list = new JsonArray();
		for (JsonObject car : cars) {
			JsonObject r = new JsonObject();
			copy(car, r, "carId", "brandName", "seriesName", "rent", "seriesType", "specYear", "carImgUrl", "address");
			// Codes 1, 2 and 3 pick the labels in order; any other code gives "".
			r.addProperty("transmissionText", label(str(car, "transmission"), "自动挡", "手动挡", "手自一体"));
			r.addProperty("seatText", label(str(car, "seat"), "5座小型", "5座", "7座"));
			list.add(r);
		}
		return list;
	}

	/** Items grouped under the name each gives, in first-seen order, as {name, data: [{id, name}]}. */
	private static JsonArray groups(JsonArray items, Function<JsonObject, String> group, String... fields) {
		// The LinkedHashMap keeps the groups in the order they first appear.
		Map<String, JsonArray> byGroup = new LinkedHashMap<>();
		for (JsonElement e : items) {
			JsonObject child = new JsonObject();
			copy(e.getAsJsonObject(), child, fields);
			byGroup.computeIfAbsent(group.apply(e.getAsJsonObject()), k -> new JsonArray()).add(child);
		}
		JsonArray out = new JsonArray();
		byGroup.forEach((name, data) -> {
			JsonObject g = new JsonObject();
			g.addProperty("name", name);
			g.add("data", data);
			out.add(g);
		});
		return out;
	}

	/** A small solid-colour PNG kept in store.files; answers its URL. */
	private static String picture(Store store, String name, Color color) {
		// Every pixel of the 160 by 120 image is set to the one colour.
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 160; x++) {
			for (int y = 0; y < 120; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// An existing file of the same name is replaced, so seeding again gives the same URLs with
		// new bytes.
		store.files.put(name + ".png", out.toByteArray());
		return StubServer.BASE + "/files/" + name + ".png";
	}

	static String label(String code, String... labels) {
		// "2.7" becomes 2, and text that is not a number becomes 0, which gives "".
		int i = (int) number(code, 0);
		return i >= 1 && i <= labels.length ? labels[i - 1] : "";
	}

	private static void copy(JsonObject from, JsonObject to, String... fields) {
		for (String k : fields) {
			to.addProperty(k, str(from, k));
		}
	}

	private static int number(Map<String, String> p, String name, int fallback) {
		// The double is cut toward zero, so "2.9" gives 2 and "" gives the fallback.
		return (int) number(p.getOrDefault(name, ""), fallback);
	}

	private static double number(String s, double fallback) {
		try {
			// Surrounding spaces are ignored. Any RuntimeException, whether from unparseable text
			// or a null string, gives the fallback.
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		// A missing field or JSON null reads as "", and a number reads as its text.
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
