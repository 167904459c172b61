/*
 * Tests CarInfosTwoActivty with car 103, using open, text, through and NO_COMMENT_LIST from the
 * other detail tests. Once the content is visible it checks the price and displacement text. It
 * then checks that the order button starts OrderInfoActivty with carid, deposit, expectLease and
 * startDate extras. A second run with the comment list stripped from the server answer must still
 * pass the deposit.
 */
package com.draderix.draderix;

import static com.draderix.draderix.CarInfosActivtyTest.NO_COMMENT_LIST;
import static com.draderix.draderix.CarInfosActivtyTest.open;
import static com.draderix.TestSupport.through;
import static com.draderix.draderix.CarInfosActivtyTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draderix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarInfosTwoActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void showsRecommendedCarAndOrdersWithAllExtras() {
		CarInfosTwoActivty a = open(CarInfosTwoActivty.class, "103", R.id.lin_allview);
		assertEquals("￥5000/月", text(a, R.id.txt_price));
		assertEquals("2.1L-2.5L", text(a, R.id.txt_pailiang));
		a.findViewById(R.id.btn_tijiao).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivty.class.getName(), order.getComponent().getClassName());
		assertEquals("103", order.getStringExtra("carid"));
		assertEquals("8000", order.getStringExtra("deposit"));
		// Unlike CarInfosActivty's order intent, this screen also sends expectLease and startDate.
		assertEquals("12", order.getStringExtra("expectLease"));
		assertEquals("2026-01-01", order.getStringExtra("startDate"));

		// no comment list: the order still gets the car
		through(NO_COMMENT_LIST, () -> {
			// The screen is opened inside the block so that its detail request passes the
			// interceptor.
			CarInfosTwoActivty b = open(CarInfosTwoActivty.class, "103", R.id.lin_allview);
			b.findViewById(R.id.btn_tijiao).performClick();
			assertEquals("8000", shadowOf(b).getNextStartedActivity().getStringExtra("deposit"));
		});
	}
}
