package com.draderix.draderix;

import static com.draderix.draderix.OrderTestData.id;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivtyTest {
	private OrderTestData data;
	private OrderInfoActivty activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
		data = new OrderTestData();
		// Orders are placed as the renter, which is also how lastOrder() finds them.
		Config.LOGINKEY = id(data.renter);
		Intent intent = new Intent().putExtra("carid", id(data.car)).putExtra("address", "苏州")
				.putExtra("expectLease", "20").putExtra("startDate", LocalDate.now().toString()).putExtra("price", "3000")
				.putExtra("img_smcar", "").putExtra("carname", "宝马  X1").putExtra("deposit", "5000");
		// Built in setUp, so every test starts with no dates chosen.
		activity = Robolectric.buildActivity(OrderInfoActivty.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		// The payment answer is static and would leak into later tests, so it is set back to
		// CANCEL.
		OrderTestData.paid(false);
	}

	@Test
	public void unpaidDepositCancelsTheOrder() {
		pick(R.id.r_lay_data, 1);
		// Pickup tomorrow and return on day 11 make 10 days, below the general minimum of fifteen.
		pick(R.id.r_lay_data_z, 11);
		TestSupport.waitForToast("租用时间最少不能低于十五天");
		// Day 19 makes 18 days. That passes fifteen but falls short of the car's minimum of 20
		// from expectLease.
		pick(R.id.r_lay_data_z, 19);
		TestSupport.waitForToast("租用时间不能少于车主设定的最低租期");
		pay(R.id.r_pay_zfb);
		TestSupport.waitForToast("取消成功");
		JsonObject order = lastOrder();
		assertEquals("9", order.get("orderStatus").getAsString());
		// The stored return date uses an unpadded day, so it is parsed with the yyyy-MM-d pattern.
		// Pickup on day 1 plus 30 days gives day 31.
		assertEquals(LocalDate.now().plusDays(31), LocalDate.parse(order.get("returnData").getAsString(),
				java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-d")));
	}

	@Test
	public void returnDateIsCheckedAgainstTheAcceptedPickup() {
		pick(R.id.r_lay_data, 30);
		// A pickup of yesterday is refused, so day 30 stays the accepted pickup for the checks
		// that follow.
		pick(R.id.r_lay_data, -1);
		TestSupport.waitForToast("应在“最早提车”日期后取车，重新选择！");
		// Day 5 is before the day-30 pickup, so it is refused.
		pick(R.id.r_lay_data_z, 5);
		TestSupport.waitForToast("还车日期不能低于取车日期，请重新选择！");
		// Day 60 minus the day-30 pickup gives the "30天" rental length.
		pick(R.id.r_lay_data_z, 60);
		assertEquals("30天", text(activity, R.id.txt_zytime));
		// After the pickup is changed, paying asks for a return date again, even though day 50 is
		// still before day 60.
		pick(R.id.r_lay_data, 50);
		activity.findViewById(R.id.r_lay_zhifu).performClick();
		TestSupport.waitForToast("选择请还车日期");
	}

	@Test
	public void commaDecimalLocaleStillPricesTheRental() {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. The picks run under it, and the old
		// locale is restored in finally even if a pick throws.
		Locale.setDefault(Locale.GERMANY);
		try {
			pick(R.id.r_lay_data, 1);
			pick(R.id.r_lay_data_z, 31);
		} finally {
			Locale.setDefault(locale);
		}
		// The rent label was set during the picks, so reading it after the locale is restored
		// still checks the comma-locale result.
		assertEquals("3000元", text(activity, R.id.txt_rent));
	}

	@Test
	public void weChatMissingCancelsTheOrder() {
		pay(R.id.r_pay_wx);
		TestSupport.waitForToast("取消成功");
		assertEquals("9", lastOrder().get("orderStatus").getAsString());
	}

	@Test
	public void paidDepositShowsTheResultAndOpensTheOrderList() {
		// The payment answer is now SUCCESS, so the order should be paid rather than cancelled.
		OrderTestData.paid(true);
		pay(R.id.r_pay_zfb);
		// The result screen starts asynchronously after payment, so the test waits for its intent.
		TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Activity result = Robolectric.buildActivity(OrderResultActivty.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		JsonObject order = lastOrder();
		assertEquals("1", order.get("orderStatus").getAsString());
		assertEquals(id(order), text(result, R.id.txt_payTitle));
		assertEquals("5000.00", text(result, R.id.txt_payFee));
		assertEquals("定金支付", text(result, R.id.txt_desc));
		// The payment id shown on the result screen must name a stored payment of this order.
		assertEquals(data.store.payments.get(text(result, R.id.txt_payid)).get("orderId"), order.get("orderId"));
		result.findViewById(R.id.btn_order).performClick();
		assertEquals(ZKOrderListActivty.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picks a return date 30 days after a pickup tomorrow, confirms and pays by the channel row `channel`. */
	private void pay(int channel) {
		pick(R.id.r_lay_data, 1);
		pick(R.id.r_lay_data_z, 31);
		// A pickup on day 1 and a return on day 31 give 30 days at 3000. That rent plus the 5000
		// deposit makes 8000.
		assertEquals("3000元", text(activity, R.id.txt_rent));
		assertEquals("8000元", text(activity, R.id.txt_allprice));
		activity.findViewById(R.id.r_lay_zhifu).performClick();
		// The confirmation dialog must be accepted first, because the channel choice appears in
		// the dialog it opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_true).performClick();
		ShadowDialog.getLatestDialog().findViewById(channel).performClick();
	}

	/** Picks the date that many days from today in the date dialog that the row opens. */
	private void pick(int row, int days) {
		// LocalDate months run 1–12 while DatePicker months run 0–11, hence the minus one below.
		LocalDate d = LocalDate.now().plusDays(days);
		activity.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(d.getYear(), d.getMonthValue() - 1,
				d.getDayOfMonth());
		// The idle lets the screen's checks and toasts run before the next step.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JsonObject lastOrder() {
		JsonObject last = null;
		// Keeps the last of the renter's orders in the map's iteration order. Returns null if the
		// renter has none.
		for (JsonObject o : data.store.orders.values()) {
			if (o.get("userId").getAsString().equals(id(data.renter))) {
				last = o;
			}
		}
		return last;
	}

	/**
	 * Package-visible so other tests can read labels the same way.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
