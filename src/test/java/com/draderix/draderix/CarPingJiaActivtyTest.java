/*
 * Checks CarPingJiaActivty's comment list. addComment appends a comment for a car to the stub
 * store and returns how many comments that car now has; CarInfosActivtyTest uses it too. The test
 * waits for the list adapter, compares its count with that number and reads the content of the
 * last row. It then opens an unknown car and waits for the load-failure toast.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CarPingJiaActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	/** Adds a renter's comment on the car, as order/comment keeps it; answers how many the car now has. */
	static int addComment(String carId, String content) {
		Store store = TestSupport.server().store;
		// The append and the count run under one lock, so the returned number includes this
		// comment and no half-done change.
		synchronized (store) {
			JsonObject c = new JsonObject();
			for (String[] kv : new String[][] { { "orderId", "1" }, { "carId", carId }, { "userId", "1" }, { "nickname", "租客" },
					{ "headImgUrl", "" }, { "star", "4" }, { "content", content }, { "createTime", "2026-01-02" } }) {
				c.addProperty(kv[0], kv[1]);
			}
			store.comments.add(c);
			// Comments added by earlier tests stay in the store, so this counts every comment for
			// the car: with 2 already stored for car 104, it returns 3.
			return (int) store.comments.stream().filter(x -> carId.equals(x.get("carId").getAsString())).count();
		}
	}

	@Test
	public void listsCarComments() {
		int count = addComment("104", "准时交车，车况好");
		ListView list = (ListView) Robolectric.buildActivity(CarPingJiaActivty.class, new Intent().putExtra("carId", "104"))
				.setup().get().findViewById(R.id.commentlist);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		assertEquals(count, list.getAdapter().getCount());
		// The comment just appended is expected in the last row, index count - 1.
		TextView row = (TextView) list.getAdapter().getView(count - 1, null, list).findViewById(R.id.txt_content);
		assertEquals("准时交车，车况好", row.getText().toString());

		Robolectric.buildActivity(CarPingJiaActivty.class, new Intent().putExtra("carId", "999")).setup();
		// This toast uses an ASCII colon, while CarInfoActivty's failure toast uses a full-width
		// one; the exact text must match.
		TestSupport.waitForToast("加载失败:车辆不存在");
	}
}
