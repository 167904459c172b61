/*
 * Drives CZShopJLActivty as a car owner answering extension requests. Two copies of one order,
 * asking for 2 and 1 extra months, are opened with indexfrom 2. Their dialog is answered with the
 * agree and refuse buttons, and the return dates written back into the order objects are checked.
 * The refused order is then reopened with indexfrom 3, where its button starts CarPingJiaActivty
 * for the order's car. The answer helper depends on open, which idles until the screen shows the
 * order id before the dialog is read.
 */
package com.draderix.draderix;

import static com.draderix.draderix.OrderInfoActivtyTest.text;
import static com.draderix.draderix.OrderTestData.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CZShopJLActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void ownerAnswersExtensionsAndOpensTheCarsComments() throws Exception {
		OrderTestData data = new OrderTestData();
		JsonObject agreed = data.order("5", -20, 3);
		agreed.addProperty("relet", "2");
		JsonObject refused = data.order("5", -20, 3);
		refused.addProperty("relet", "1");
		// The login key is the owner's id, so the screen acts for the owner of these orders.
		Config.LOGINKEY = id(data.owner);
		answer(agreed, R.id.btn_true);
		// Agreeing adds the requested months: relet "2" gives today plus 3 days plus 2 months.
		assertEquals(LocalDate.now().plusDays(3).plusMonths(2).toString(), agreed.get("returnData").getAsString());
		answer(refused, R.id.btn_false);
		// Refusing leaves the date unmoved at today plus 3 days.
		assertEquals(LocalDate.now().plusDays(3).toString(), refused.get("returnData").getAsString());

		Activity history = open(refused, 3);
		assertEquals("查看评价", text(history, R.id.txt_shop));
		history.findViewById(R.id.txt_shop).performClick();
		Intent comments = shadowOf(history).getNextStartedActivity();
		assertEquals(CarPingJiaActivty.class.getName(), comments.getComponent().getClassName());
		assertEquals(id(data.car), comments.getStringExtra("carId"));
	}

	/** Opens the ending-soon detail of the order and answers its extension dialog with that button. */
	private static void answer(JsonObject order, int button) {
		// Cleared first so that waitForToast cannot match the toast left by the previous answer.
		ShadowToast.reset();
		open(order, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String months = order.get("relet").getAsString();
		// The dialog message must name the requested month count taken from the order's relet
		// value.
		assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().contains("续租" + months + "个月"));
		dialog.findViewById(button).performClick();
		TestSupport.waitForToast("成功");
		// Either answer resets relet to "0", read from the same object after the click.
		assertEquals("0", order.get("relet").getAsString());
	}

	private static Activity open(JsonObject order, int indexfrom) {
		Intent intent = new Intent().putExtra("indexfrom", indexfrom).putExtra("orderId", id(order));
		Activity a = Robolectric.buildActivity(CZShopJLActivty.class, intent).setup().get();
		// The order id appearing in txt_orderId marks the detail as loaded.
		TestSupport.idleUntil(() -> text(a, R.id.txt_orderId).equals(id(order)));
		return a;
	}
}
