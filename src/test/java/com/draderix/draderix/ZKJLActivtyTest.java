/*
 * Checks the record screens for both sides of an order: ZKJLActivty for the renter and CZJLActivty
 * for the owner. Orders are seeded through OrderTestData, each with a status code and two offsets.
 * Every tab must list exactly one of them. Tapping its row starts the matching shop-record screen
 * with the tab number as indexfrom and the order id. A second test checks that a rebound row drops
 * the other order's photo and that the tab row starts nothing.
 */
package com.draderix.draderix;

import static com.draderix.draderix.CZOrderListActivtyTest.text;
import static com.draderix.draderix.OrderTestData.id;
import static com.draderix.draderix.OrderTestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rental records of both sides: the three tabs and a row opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class ZKJLActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void tabsListRentalsByStateAndRowsOpenTheirDetail() throws Exception {
		OrderTestData data = new OrderTestData();
		// renting and ended share status 5 and differ only in their offsets, so the tabs must
		// split them by those. The status 1 order shows on none of the renter's tabs.
		JsonObject renting = data.order("5", -5, 40);
		JsonObject ending = data.order("4", -20, 3);
		JsonObject ended = data.order("5", -40, -2);
		data.order("1", 1, 40);
		Config.LOGINKEY = id(data.renter);
		Activity zk = Robolectric.buildActivity(ZKJLActivty.class).setup().get();
		ListView list = zk.findViewById(R.id.list_jilu);
		assertShows(list, renting);
		zk.findViewById(R.id.txt_zuyong_time).performClick();
		assertShows(list, ending);
		zk.findViewById(R.id.txt_zuyong_lishi).performClick();
		assertShows(list, ended);
		// Position 2 is taken as the single order row. Position 1, as the second test shows, is
		// the tab row, which starts nothing.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(zk).getNextStartedActivity();
		assertEquals(ZKShopJLActivty.class.getName(), next.getComponent().getClassName());
		// indexfrom carries the tab that opened the detail: 3 here for the third tab, 2 for the
		// owner's second tab below.
		assertEquals(3, next.getIntExtra("indexfrom", 0));
		assertEquals(id(ended), next.getStringExtra("orderId"));

		// The same orders seen by the owner must fall into the same tabs on CZJLActivty.
		Config.LOGINKEY = id(data.owner);
		Activity cz = Robolectric.buildActivity(CZJLActivty.class).setup().get();
		ListView czList = cz.findViewById(R.id.list_jilu);
		assertShows(czList, renting);
		cz.findViewById(R.id.txt_zuyong_time).performClick();
		assertShows(czList, ending);
		czList.performItemClick(null, 2, 0);
		next = shadowOf(cz).getNextStartedActivity();
		assertEquals(CZShopJLActivty.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("indexfrom", 0));
		assertEquals(id(ending), next.getStringExtra("orderId"));
	}

	@Test
	public void tabRowOpensNothingAndARecycledRowDropsTheOtherCarsPhoto() throws Exception {
		OrderTestData data = new OrderTestData();
		data.photo(data.order("5", -5, 40));
		data.order("5", -5, 40);
		Config.LOGINKEY = id(data.renter);
		Activity zk = Robolectric.buildActivity(ZKJLActivty.class).setup().get();
		ListView list = zk.findViewById(R.id.list_jilu);
		TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// Only the first order has a photo. Rebinding between positions 0 and 1 must leave a width
		// other than 160.
		assertNotEquals(160, OrderTestData.photoWidthAfterRebind(list, 0, 1));
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(zk).getNextStartedActivity());
	}

	/** The list, once loaded, holds just this order. */
	private static void assertShows(ListView list, JsonObject order) {
		TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("订单号：" + id(order), text(row(list, 0), R.id.txt_address));
	}
}
