package com.draderix.draderix;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.draderix.TestSupport;
import com.google.gson.JsonObject;

import cn.beecloud.BCPay;
import stubserver.AccountApi;
import stubserver.OrderApi;
import stubserver.Store;

/** An owner, a renter and the owner's car put into the stub server, with orders of it, for the order screens' tests. */
final class OrderTestData {
	private static int mobiles;
	final Store store = TestSupport.server().store;
	final JsonObject owner, renter, car;

	OrderTestData() {
		synchronized (store) {
			owner = AccountApi.newUser(store, "1370000" + String.format("%04d", mobiles++), "pw");
			renter = AccountApi.newUser(store, "1370000" + String.format("%04d", mobiles++), "pw");
			renter.addProperty("nickname", "小李");
			// a whole car (the shape Store.cars documents) in a city that no list of the other tests shows
			car = store.cars.get("101").deepCopy();
			car.addProperty("city", "440300");
			car.addProperty("cityId", "440300");
			car.addProperty("carId", store.newId());
			car.addProperty("ownerId", id(owner));
			car.addProperty("brandName", "宝马");
			car.addProperty("seriesName", "X1");
			car.addProperty("rent", "3000");
			car.addProperty("deposit", "5000");
			car.addProperty("plateNo", "京A12345");
			car.addProperty("carImgUrl", "");
			store.cars.put(id(car), car);
		}
		paid(false);
	}

	/** An order of the car in that status, from `from` to `to` days after today. */
	JsonObject order(String status, int from, int to) throws Exception {
		synchronized (store) {
			JsonObject o = OrderApi.newOrder(store, car, id(renter), LocalDate.now().plusDays(from).toString(),
					LocalDate.now().plusDays(to).toString());
			o.addProperty("orderStatus", status);
			return o;
		}
	}

	/** Puts a deposit payment of the order that went through into the server. */
	void paidDeposit(JsonObject order) {
		JsonObject p = new JsonObject();
		p.addProperty("payId", "PAYT" + id(order));
		p.addProperty("orderId", id(order));
		p.addProperty("payFeeUse", "1");
		p.addProperty("payFee", "5000.00");
		p.addProperty("desc", "定金支付");
		p.addProperty("paid", true);
		p.addProperty("payTime", "2026-01-01 10:00");
		synchronized (store) {
			store.payments.put("PAYT" + id(order), p);
		}
	}

	/** The payments asked for this order, oldest first. */
	List<JsonObject> payments(JsonObject order) {
		synchronized (store) {
			return store.payments.values().stream().filter(p -> p.get("orderId").equals(order.get("orderId")))
					.collect(Collectors.toList());
		}
	}

	static String id(JsonObject record) {
		String key = record.has("orderId") ? "orderId" : record.has("carId") ? "carId" : "userId";
		return record.get(key).getAsString();
	}

	/** Gives the order's car a photo, 160×120, which the stub server serves. */
	void photo(JsonObject order) {
		synchronized (store) {
			order.add("carImgUrl", store.cars.get("101").get("carImgUrl"));
		}
	}

	/** Sets the BeeCloud stand-in to answer payments as paid (SUCCESS) or not (CANCEL). */
	static void paid(boolean paid) {
		result(paid ? "SUCCESS" : "CANCEL");
	}

	/** Sets the BeeCloud stand-in's answer to payments: SUCCESS, CANCEL or FAIL. */
	static void result(String result) {
		try {
			Field f = BCPay.class.getDeclaredField("result");
			f.setAccessible(true);
			f.set(null, result);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Row i of the list as its adapter draws it now. */
	static View row(ListView list, int i) {
		return rebind(list, null, i);
	}

	/** Row i of the list drawn into the recycled view `old` (null: a new view). */
	static View rebind(ListView list, View old, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, old, list);
	}

	/** Draws row `photo` and waits for its car photo, then draws row `none` into that view: the width of its image then. */
	static int photoWidthAfterRebind(ListView list, int photo, int none) {
		View v = row(list, photo);
		ImageView img = v.findViewById(R.id.img_car);
		TestSupport.idleUntil(() -> width(img) == 160);
		rebind(list, v, none);
		return width(img);
	}

	private static int width(ImageView img) {
		return img.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() : 0;
	}
}
