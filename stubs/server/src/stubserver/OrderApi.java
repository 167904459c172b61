/*
 * Stand-in backend (stubs/server): the order life cycle. Orders, their payments, extensions (relet) and the renters'
 * comments. order/payResult stands in for the payment service's notice that a payment went through.
 * Order statuses: 0 created (deposit unpaid), 1 deposit paid (owner to agree), 2 owner agreed, 3 rent to pay,
 * 4 rent paid (car to pick up), 5 picked up, 9 cancelled.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.ApiError;

import static stubserver.CarApi.str;
import static stubserver.StubServer.need;
import static stubserver.StubServer.ok;

public class OrderApi {
	/** A rented order whose return date is at most this many days away is "ending soon". */
	static final int ENDING_DAYS = 7;
	static final String[] PAY_DESC = { "", "定金支付", "租金支付", "下月租金支付" };

	static void register(StubServer server) {
		Store store = server.store;
		server.route("order/create", p -> {
			JsonObject car = store.cars.get(need(p, "carId"));
			JsonObject user = store.users.get(need(p, "userId"));
			if (car == null) {
				throw new ApiError("车辆不存在");
			}
			if (user == null) {
				throw new ApiError("用户不存在");
			}
			JsonObject o = newOrder(store, car, user.get("userId").getAsString(), need(p, "rentDate"), need(p, "returnDate"));
			JsonObject r = ok();
			r.addProperty("orderId", o.get("orderId").getAsString());
			return r;
		});
		server.route("order/goPay", p -> {
			JsonObject o = order(store, p);
			String use = need(p, "payFeeUse");
			String status = o.get("orderStatus").getAsString();
			long fee;
			if (use.equals("1") && status.equals("0")) {
				fee = money(o, "deposit");
			} else if ((use.equals("2") && status.equals("3")) || (use.equals("3") && (status.equals("4") || status.equals("5")))) {
				fee = money(o, "rent") * months(need(p, "time"));
			} else {
				throw new ApiError("订单当前状态不能支付");
			}
			JsonObject pay = new JsonObject();
			pay.addProperty("payId", "PAY" + store.newId());
			pay.addProperty("orderId", o.get("orderId").getAsString());
			pay.addProperty("payFeeUse", use);
			pay.addProperty("channelType", need(p, "channelType"));
			pay.addProperty("time", need(p, "time"));
			pay.addProperty("payFee", fee + ".00");
			pay.addProperty("desc", PAY_DESC[Integer.parseInt(use)]);
			pay.addProperty("paid", false);
			store.payments.put(pay.get("payId").getAsString(), pay);
			JsonObject r = ok();
			r.addProperty("payId", pay.get("payId").getAsString());
			r.addProperty("payFee", pay.get("payFee").getAsString());
			return r;
		});
		server.route("order/payResult", p -> {
			JsonObject pay = store.payments.get(need(p, "payId"));
			if (pay == null) {
				throw new ApiError("支付记录不存在");
			}
			JsonObject o = store.orders.get(pay.get("orderId").getAsString());
			if (!pay.get("paid").getAsBoolean()) {
				String use = pay.get("payFeeUse").getAsString();
				if (use.equals("3")) {
					o.addProperty("returnData", date(o.get("returnData").getAsString())
							.plusMonths(Integer.parseInt(pay.get("time").getAsString())).toString());
				} else {
					o.addProperty("orderStatus", use.equals("1") ? "1" : "4");
				}
				pay.addProperty("paid", true);
				pay.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			}
			JsonObject r = ok();
			r.addProperty("orderId", o.get("orderId").getAsString());
			r.addProperty("payId", pay.get("payId").getAsString());
			r.addProperty("realFee", pay.get("payFee").getAsString());
			r.addProperty("desc", pay.get("desc").getAsString());
			return r;
		});
		server.route("order/cancel", p -> {
			JsonObject o = renterOrder(store, p);
			move(o, "0123", "9");
			return ok();
		});
		server.route("order/ownerUpdate", p -> {
			JsonObject o = order(store, p);
			if (!o.get("ownerId").getAsString().equals(need(p, "userId"))) {
				throw new ApiError("不是您的车辆订单");
			}
			String to = need(p, "orderStatus");
			move(o, to.equals("2") ? "1" : to.equals("3") ? "2" : to.equals("5") ? "4" : to.equals("9") ? "12" : "", to);
			return ok();
		});
		server.route("order/renterUpdate", p -> {
			JsonObject o = renterOrder(store, p);
			String to = need(p, "orderStatus");
			move(o, to.equals("5") ? "4" : "", to);
			return ok();
		});
		server.route("order/list", p -> {
			String key = type(p);
			String userId = need(p, "userId");
			JsonArray list = new JsonArray();
			for (JsonObject o : store.orders.values()) {
				if (o.get(key).getAsString().equals(userId)) {
					list.add(o);
				}
			}
			JsonObject r = ok();
			r.add("list", list);
			return r;
		});
		server.route("order/rentList", p -> {
			String key = type(p);
			String userId = need(p, "userId");
			String status = need(p, "status");
			LocalDate today = LocalDate.now();
			JsonArray list = new JsonArray();
			for (JsonObject o : store.orders.values()) {
				String s = o.get("orderStatus").getAsString();
				if (!o.get(key).getAsString().equals(userId) || !(s.equals("4") || s.equals("5"))) {
					continue;
				}
				long left = ChronoUnit.DAYS.between(today, date(o.get("returnData").getAsString()));
				if (status.equals(left < 0 ? "3" : left <= ENDING_DAYS ? "2" : "1")) {
					list.add(o);
				}
			}
			JsonObject r = ok();
			r.add("list", list);
			return r;
		});
		server.route("order/detail", p -> {
			JsonObject o = order(store, p);
			String userId = need(p, "userId");
			if (!userId.equals(o.get("userId").getAsString()) && !userId.equals(o.get("ownerId").getAsString())) {
				throw new ApiError("不是您的订单");
			}
			JsonObject r = o.deepCopy();
			r.addProperty("code", 0);
			r.addProperty("message", "成功");
			JsonArray pays = new JsonArray();
			for (JsonObject pay : store.payments.values()) {
				if (pay.get("paid").getAsBoolean() && pay.get("orderId").equals(o.get("orderId"))) {
					pays.add(pay);
				}
			}
			r.add("payList", pays);
			return r;
		});
		server.route("order/relet", p -> {
			JsonObject o = rented(renterOrder(store, p));
			if (!o.get("relet").getAsString().equals("0")) {
				throw new ApiError("已申请过续租，请等待车主确认");
			}
			o.addProperty("relet", String.valueOf(months(need(p, "time"))));
			return ok();
		});
		server.route("order/checkRelet", p -> {
			JsonObject o = rented(order(store, p));
			if (!o.get("ownerId").getAsString().equals(need(p, "userId"))) {
				throw new ApiError("不是您的车辆订单");
			}
			String relet = o.get("relet").getAsString();
			String check = need(p, "check");
			if (relet.equals("0")) {
				throw new ApiError("没有续租申请");
			}
			if (check.equals("1")) {
				o.addProperty("returnData", date(o.get("returnData").getAsString()).plusMonths(Integer.parseInt(relet)).toString());
			} else if (!check.equals("2")) {
				throw new ApiError("参数错误");
			}
			o.addProperty("relet", "0");
			return ok();
		});
		server.route("order/comment", p -> {
			JsonObject o = rented(renterOrder(store, p));
			if (!o.get("carId").getAsString().equals(p.get("carId"))) {
				throw new ApiError("车辆与订单不符");
			}
			for (JsonObject c : store.comments) {
				if (c.get("orderId").equals(o.get("orderId"))) {
					throw new ApiError("该订单已评价");
				}
			}
			String star = need(p, "star");
			if (!star.matches("[0-5]")) {
				throw new ApiError("参数错误");
			}
			JsonObject user = store.users.get(o.get("userId").getAsString());
			JsonObject c = new JsonObject();
			c.addProperty("orderId", o.get("orderId").getAsString());
			c.addProperty("carId", o.get("carId").getAsString());
			c.addProperty("userId", user.get("userId").getAsString());
			c.addProperty("nickname", str(user, "nickname"));
			c.addProperty("headImgUrl", str(user, "headImgUrl"));
			c.addProperty("star", star);
			c.addProperty("content", need(p, "content"));
			c.addProperty("createTime", LocalDate.now().toString());
			store.comments.add(c);
			return ok();
		});
	}

	static void seed(Store store) {
	}

	/** A new order of the car by the renter, in status "0". */
	public static JsonObject newOrder(Store store, JsonObject car, String userId, String rentDate, String returnDate)
			throws ApiError {
		LocalDate from = date(rentDate);
		LocalDate to = date(returnDate);
		if (to.isBefore(from)) {
			throw new ApiError("还车日期不能早于取车日期");
		}
		JsonObject o = new JsonObject();
		o.addProperty("orderId", store.newId());
		o.addProperty("userId", userId);
		o.addProperty("ownerId", str(car, "ownerId"));
		for (String k : new String[] { "carId", "brandName", "seriesName", "rent", "deposit", "carImgUrl", "plateNo" }) {
			o.addProperty(k, str(car, k));
		}
		o.addProperty("rentDate", rentDate);
		o.addProperty("returnData", returnDate);
		o.addProperty("rentFee", String.valueOf(money(car, "rent") / 30 * ChronoUnit.DAYS.between(from, to)));
		// months of rent paid with the first rent payment
		o.addProperty("rentTime", "1");
		o.addProperty("orderStatus", "0");
		o.addProperty("relet", "0");
		o.addProperty("createTime", System.currentTimeMillis());
		store.orders.put(o.get("orderId").getAsString(), o);
		car.addProperty("orderCount", (car.has("orderCount") ? car.get("orderCount").getAsInt() : 0) + 1);
		return o;
	}

	static JsonObject order(Store store, Map<String, String> p) throws ApiError {
		JsonObject o = store.orders.get(need(p, "orderId"));
		if (o == null) {
			throw new ApiError("订单不存在");
		}
		return o;
	}

	/** The order, which must be the requesting renter's. */
	static JsonObject renterOrder(Store store, Map<String, String> p) throws ApiError {
		JsonObject o = order(store, p);
		if (!o.get("userId").getAsString().equals(need(p, "userId"))) {
			throw new ApiError("不是您的订单");
		}
		return o;
	}

	/** The order, which must be rented (rent paid or car picked up). */
	static JsonObject rented(JsonObject o) throws ApiError {
		String s = o.get("orderStatus").getAsString();
		if (!s.equals("4") && !s.equals("5")) {
			throw new ApiError("订单当前状态不能操作");
		}
		return o;
	}

	/** Moves the order to the status `to` when its status is one of `from`. */
	static void move(JsonObject o, String from, String to) throws ApiError {
		String s = o.get("orderStatus").getAsString();
		if (from.isEmpty() || !from.contains(s)) {
			throw new ApiError("订单当前状态不能操作");
		}
		o.addProperty("orderStatus", to);
	}

	/** The order field that holds the user of this side: renter or carOwner. */
	static String type(Map<String, String> p) throws ApiError {
		String type = need(p, "type");
		if (type.equals("renter")) {
			return "userId";
		} else if (type.equals("carOwner")) {
			return "ownerId";
		}
		throw new ApiError("参数错误");
	}

	static LocalDate date(String text) throws ApiError {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(text).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		} catch (ParseException e) {
			throw new ApiError("日期格式错误");
		}
	}

	/** A count of months, 1 to 99. */
	static int months(String text) throws ApiError {
		if (!text.matches("[1-9]\\d?")) {
			throw new ApiError("参数错误");
		}
		return Integer.parseInt(text);
	}

	static long money(JsonObject o, String key) throws ApiError {
		try {
			return (long) Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			throw new ApiError("车辆价格错误");
		}
	}
}
