/*
 * Walks the renter's order list with three seeded orders of status 3, 4 and 9. Each must show its
 * status text, and the cancelled one hides its action button. Paying rent through the pay dialog
 * records one payment on the stub server. The pick-up action moves the paid order to status 5.
 */
package com.draderix.draderix;

import static com.draderix.draderix.CZOrderListActivtyTest.text;
import static com.draderix.draderix.OrderTestData.id;
import static com.draderix.draderix.OrderTestData.row;
import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZKOrderListActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void renterPaysTheRentAndPicksTheCarUp() throws Exception {
		OrderTestData data = new OrderTestData();
		JsonObject toPay = data.order("3", 1, 40);
		JsonObject paid = data.order("4", 1, 40);
		data.order("9", 1, 40);
		Config.LOGINKEY = id(data.renter);
		ZKOrderListActivty activity = Robolectric.buildActivity(ZKOrderListActivty.class).setup().get();
		ListView list = activity.findViewById(R.id.orderlist);
		TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("等待付租金", text(row(list, 0), R.id.txt_orderStatus));
		assertEquals("已付押金及首金,等待提车", text(row(list, 1), R.id.txt_orderStatus));
		assertEquals("订单已取消", text(row(list, 2), R.id.txt_orderStatus));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_rent).getVisibility());
		// Rebinding row 1's view to position 0 must reset the button to the pay-rent label, so a
		// recycled view does not keep the other order's label.
		assertEquals("付租金", text(OrderTestData.rebind(list, row(list, 1), 0), R.id.btn_rent));

		row(list, 0).findViewById(R.id.btn_rent).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.r_pay_zfb).performClick();
		TestSupport.idleUntil(() -> data.payments(toPay).size() == 1);
		JsonObject payment = data.payments(toPay).get(0);
		assertEquals("2", payment.get("payFeeUse").getAsString());
		assertEquals("3000.00", payment.get("payFee").getAsString());

		row(list, 1).findViewById(R.id.btn_rent).performClick();
		TestSupport.idleUntil(() -> text(row(list, 1), R.id.txt_orderStatus).equals("已提车"));
		// toPay stays at 3 after its payment, so the only status change comes from the pick-up.
		assertEquals("5", paid.get("orderStatus").getAsString());
		assertEquals("3", toPay.get("orderStatus").getAsString());
	}
}
