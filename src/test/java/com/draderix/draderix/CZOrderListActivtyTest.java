/*
 * Checks the owner's side of the order list. Two orders of one owner come from the stub data. The
 * test agrees to one, confirms the other, then cancels the first, checking the row's status text
 * and the stored orderStatus after each tap.
 */
package com.draderix.draderix;

import static com.draderix.draderix.OrderTestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CZOrderListActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void ownerAgreesConfirmsAndCancelsOrders() throws Exception {
		OrderTestData data = new OrderTestData();
		JsonObject a = data.order("1", 1, 40);
		JsonObject b = data.order("2", 1, 40);
		data.photo(a);
		// The list loads orders for whoever Config.LOGINKEY names, here the owner of both orders.
		Config.LOGINKEY = OrderTestData.id(data.owner);
		CZOrderListActivty activity = Robolectric.buildActivity(CZOrderListActivty.class).setup().get();
		ListView list = activity.findViewById(R.id.orderlist);
		// The list becomes visible only after the server's reply has been applied, so rows can be
		// read from here on.
		TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertNotEquals("a recycled row keeps no other car's photo", 160, OrderTestData.photoWidthAfterRebind(list, 0, 1));
		assertEquals("同意", text(row(list, 0), R.id.btn_ok));
		assertEquals("确认租车", text(row(list, 1), R.id.btn_ok));

		// Each action updates its row in place: the test waits on the status text, then reads the
		// stored order. Agree moves a to 2, confirm moves b to 3 and hides its button, and cancel
		// moves a to 9.
		row(list, 0).findViewById(R.id.btn_ok).performClick();
		TestSupport.idleUntil(() -> text(row(list, 0), R.id.txt_orderStatus).equals("是否确认租车"));
		assertEquals("2", a.get("orderStatus").getAsString());
		row(list, 1).findViewById(R.id.btn_ok).performClick();
		TestSupport.idleUntil(() -> text(row(list, 1), R.id.txt_orderStatus).equals("等待付租金"));
		assertEquals("3", b.get("orderStatus").getAsString());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_ok).getVisibility());
		row(list, 0).findViewById(R.id.btn_cencal).performClick();
		TestSupport.idleUntil(() -> text(row(list, 0), R.id.txt_orderStatus).equals("订单已取消"));
		assertEquals("9", a.get("orderStatus").getAsString());
	}

	/**
	 * Reads a row's TextView by id, shared by the assertions and the waits above.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
