/*
 * Drives the renter's order detail in the three modes set by indexfrom, which match the record
 * tabs. Mode 1 pays next month's rent through the pay dialog. Mode 2 opens an extension dialog
 * that demands a duration. Mode 3 starts the rating screen with the order and car ids. A second
 * test makes the payment return FAIL. It expects a failure toast while the loading dialog stays
 * the latest dialog.
 */
package com.draderix.draderix;

import static com.draderix.draderix.OrderInfoActivtyTest.text;
import static com.draderix.draderix.OrderTestData.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
public class ZKShopJLActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void renterPaysNextMonthAsksForAnExtensionAndGoesToRate() throws Exception {
		OrderTestData data = new OrderTestData();
		JsonObject order = data.order("5", -5, 40);
		Config.LOGINKEY = id(data.renter);
		// With the deposit recorded, the pay list's first row shows it, and the rent payment below
		// makes two.
		data.paidDeposit(order);
		Activity renting = open(order, 1);
		ListView payList = renting.findViewById(R.id.payList);
		assertEquals("定金支付", CZOrderListActivtyTest.text(OrderTestData.row(payList, 0), R.id.txt_title));
		assertEquals("交下个月租金", text(renting, R.id.txt_shop));
		renting.findViewById(R.id.txt_shop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.r_pay_zfb).performClick();
		TestSupport.idleUntil(() -> data.payments(order).size() == 2);
		// Index 1 is the new rent payment, after the deposit at index 0.
		assertEquals("3", data.payments(order).get(1).get("payFeeUse").getAsString());

		Activity ending = open(order, 2);
		ending.findViewById(R.id.txt_shop).performClick();
		Dialog relet = ShadowDialog.getLatestDialog();
		// Confirming with an empty duration must be refused.
		relet.findViewById(R.id.btn_true).performClick();
		TestSupport.waitForToast("请输入续租时间");
		((EditText) relet.findViewById(R.id.et_time)).setText("2");
		relet.findViewById(R.id.btn_true).performClick();
		TestSupport.waitForToast("申请成功，请等待车主回应");
		// The requested duration of 2 is saved on the order as relet.
		assertEquals("2", order.get("relet").getAsString());

		Activity history = open(order, 3);
		history.findViewById(R.id.txt_shop).performClick();
		Intent rate = shadowOf(history).getNextStartedActivity();
		assertEquals(PingJiaActivty.class.getName(), rate.getComponent().getClassName());
		assertEquals(id(order), rate.getStringExtra("orderId"));
		assertEquals(id(data.car), rate.getStringExtra("carId"));
	}

	@Test
	public void failedRentPaymentCancelsNothing() throws Exception {
		OrderTestData data = new OrderTestData();
		JsonObject order = data.order("5", -5, 40);
		Config.LOGINKEY = id(data.renter);
		// The result is set to FAIL before the screen opens and the payment is made.
		OrderTestData.result("FAIL");
		Activity renting = open(order, 1);
		renting.findViewById(R.id.txt_shop).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.r_pay_zfb).performClick();
		// Captured right after the pay option is chosen. It must still be the latest dialog after
		// the failure toast, so no other dialog was shown.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitForToast("支付失败：");
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	/** The renter's detail screen of the order as the records tab `indexfrom` opens it, once loaded. */
	static Activity open(JsonObject order, int indexfrom) {
		// Waits until txt_orderId shows the order id, which the tests treat as the detail having
		// loaded.
		Intent intent = new Intent().putExtra("indexfrom", indexfrom).putExtra("orderId", id(order));
		Activity a = Robolectric.buildActivity(ZKShopJLActivty.class, intent).setup().get();
		TestSupport.idleUntil(() -> text(a, R.id.txt_orderId).equals(id(order)));
		return a;
	}
}
