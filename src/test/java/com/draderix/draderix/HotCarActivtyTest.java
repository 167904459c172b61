/*
 * Checks HotCarActivty. Once its list is visible, the car in row 0 must have an orderCount no
 * lower than that of any stored car. A click on row 1 must start CarInfoActivty with that row's
 * carId. The counts are compared while the store's lock is held.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draderix.TestSupport;
import com.draderix.model.CarListInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HotCarActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void listsTheMostOrderedCarsAndOpensOne() {
		Store store = TestSupport.server().store;
		HotCarActivty a = Robolectric.buildActivity(HotCarActivty.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.hotlistview);
		TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		CarListInfo.listinfo first = (CarListInfo.listinfo) list.getItemAtPosition(0);
		CarListInfo.listinfo second = (CarListInfo.listinfo) list.getItemAtPosition(1);
		synchronized (store) {
			// Row 0's count is taken as the maximum; ties with other cars pass the check below.
			int most = store.cars.get(first.getCarId()).get("orderCount").getAsInt();
			for (JsonObject car : store.cars.values()) {
				assertTrue(car.get("orderCount").getAsInt() <= most);
			}
		}
		// Position 1 is the second item, the one whose carId the started intent must carry.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CarInfoActivty.class.getName(), next.getComponent().getClassName());
		assertEquals(second.getCarId(), next.getStringExtra("carId"));
	}
}
