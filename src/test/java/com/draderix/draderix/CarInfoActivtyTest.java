/*
 * Checks CarInfoActivty using the open and text helpers from CarInfosActivtyTest. For car 101 it
 * checks the photo pager, the indicator dots, the masked plate and the price. A recommended row
 * then reloads the same screen with car 102, and the pay row starts OrderInfoActivty with that
 * car's extras; an unknown id ends in a load-failure toast. The second test puts a three-photo
 * copy of car 101 into the shared stub store under a fresh id, and removes it in finally so that
 * later tests see only the seed cars.
 */
package com.draderix.draderix;

import static com.draderix.draderix.CarInfosActivtyTest.open;
import static com.draderix.draderix.CarInfosActivtyTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draderix.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CarInfoActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void showsCarReloadsRecommendedAndPays() {
		CarInfoActivty a = open(CarInfoActivty.class, "101", R.id.lay_all);
		assertEquals(4, ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.indicator)).getChildCount());
		// The plate is expected masked as its first two characters, a dot, four stars and its last
		// character.
		assertEquals("沪A·****5", text(a, R.id.txt_plateNo));
		assertEquals("￥6000/月", text(a, R.id.txt_price));
		assertEquals(TestSupport.server().store.cars.get("101").get("specName").getAsString(), text(a, R.id.txt_specname));

		((ListView) a.findViewById(R.id.recommendList)).performItemClick(null, 0, 0);
		TestSupport.idleUntil(() -> text(a, R.id.txt_plateNo).equals("苏E·****1"));
		assertEquals("￥2500/月", text(a, R.id.txt_price));
		a.findViewById(R.id.r_lay_zhifu).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivty.class.getName(), order.getComponent().getClassName());
		assertEquals("102", order.getStringExtra("carid"));
		assertEquals("2500", order.getStringExtra("price"));
		assertEquals("2026-01-01", order.getStringExtra("startDate"));

		// No stored car has id 999, so the detail load fails.
		Robolectric.buildActivity(CarInfoActivty.class, new Intent().putExtra("carId", "999")).setup();
		TestSupport.waitForToast("加载失败：车辆不存在");
	}

	@Test
	public void aCarWithThreePhotosOpensARecommendedCar() {
		Store store = TestSupport.server().store;
		JsonObject car = store.cars.get("101").deepCopy();
		JsonArray three = new JsonArray();
		for (int i = 0; i < 3; i++) {
			// Only the first three photos of the copy are kept, so this car has fewer photos than
			// the recommended cars.
			three.add(car.getAsJsonArray("carImgs").get(i));
		}
		car.add("carImgs", three);
		car.addProperty("plateNo", "沪Z99999");
		String id;
		// The new id is drawn and the car stored under one lock on the store, so no other code
		// holding that lock sees the id without its car.
		synchronized (store) {
			id = store.newId();
			car.addProperty("carId", id);
			store.cars.put(id, car);
		}
		try {
			CarInfoActivty a = open(CarInfoActivty.class, id, R.id.lay_all);
			// Worked example of the mask: "沪Z99999" shows as "沪Z·****9".
			assertEquals("沪Z·****9", text(a, R.id.txt_plateNo));
			((ListView) a.findViewById(R.id.recommendList)).performItemClick(null, 0, 0);
			TestSupport.idleUntil(() -> !text(a, R.id.txt_plateNo).equals("沪Z·****9"));
			// The indicator must be rebuilt for the newly shown car: 4 dots, not the 3 of the
			// inserted car.
			assertEquals(4, ((LinearLayout) a.findViewById(R.id.indicator)).getChildCount());
		} finally {
			synchronized (store) {
				// Removed under the lock in finally, so a failed assertion still leaves the store
				// as it was.
				store.cars.remove(id);
			}
		}
	}
}
