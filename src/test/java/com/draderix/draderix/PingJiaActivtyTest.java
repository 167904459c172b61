/*
 * Robolectric test of rating a finished order. The renter rates an order of the test car with
 * status "5" that ended two days ago. Submitting with no comment, then with a comment, then a
 * second time must give three different toasts. The car's comment list must then show exactly that
 * one comment and its rating.
 */
package com.draderix.draderix;

import static com.draderix.draderix.CZOrderListActivtyTest.text;
import static com.draderix.draderix.OrderTestData.id;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingJiaActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void ratingShowsInTheCarsComments() throws Exception {
		OrderTestData data = new OrderTestData();
		JsonObject order = data.order("5", -40, -2);
		// The order belongs to the renter, so the rating is submitted as the renter.
		Config.LOGINKEY = id(data.renter);
		Intent intent = new Intent().putExtra("orderId", id(order)).putExtra("carId", id(data.car));
		Activity activity = Robolectric.buildActivity(PingJiaActivty.class, intent).setup().get();
		// Nothing has been entered yet, so the submission is refused with a prompt for a comment.
		activity.findViewById(R.id.r_lay_ok).performClick();
		TestSupport.waitForToast("请输入评论");
		((RatingBar) activity.findViewById(R.id.ratingbar)).setRating(4);
		((EditText) activity.findViewById(R.id.et_comment)).setText("车况很好");
		activity.findViewById(R.id.r_lay_ok).performClick();
		TestSupport.waitForToast("评论成功");
		// A second submission for the same order is refused by the server as already rated.
		activity.findViewById(R.id.r_lay_ok).performClick();
		TestSupport.waitForToast("评论失败：该订单已评价");

		Activity comments = Robolectric.buildActivity(CarPingJiaActivty.class,
				new Intent().putExtra("carId", id(data.car))).setup().get();
		ListView list = comments.findViewById(R.id.commentlist);
		// The comments load asynchronously, and the adapter is set only once they arrive.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// Exactly one row shows that the refused second submission added nothing.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("车况很好", text(OrderTestData.row(list, 0), R.id.txt_content));
		assertEquals(4f, ((RatingBar) OrderTestData.row(list, 0).findViewById(R.id.ratingbar)).getRating(), 0f);
	}
}
