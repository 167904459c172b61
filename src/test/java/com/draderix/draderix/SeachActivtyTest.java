/*
 * Exercises the keyword search screen against the stub server's car store. It covers paging
 * through the load-more footer, opening a car, an exactly full page, a keyword with no match, and
 * clearing the box. The test seeds copies of car 101 whose addresses share one keyword. The
 * finally block removes every copy still listed in added, so the store is left without them. Each
 * store change is made inside a block synchronized on the store.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.draderix.TestSupport;
import com.draderix.model.CarListInfo;
import com.draderix.xListView.XListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SeachActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	/**
	 * Counts data rows only, because the adapter's count includes header and footer views. With
	 * one header and one footer, an adapter count of 22 gives 20.
	 */
	private static int rows(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void keywordListsPagesAndOpensTheMatchingCars() {
		Store store = TestSupport.server().store;
		List<String> added = new ArrayList<>();
		synchronized (store) {
			// 21 copies is one more than the 20 rows expected on the first page, which leaves
			// exactly one car for the load-more page.
			for (int i = 0; i < 21; i++) {
				JsonObject car = store.cars.get("101").deepCopy();
				car.addProperty("carId", store.newId());
				car.addProperty("address", "上海市翻页路" + i + "号");
				store.cars.put(car.get("carId").getAsString(), car);
				added.add(car.get("carId").getAsString());
			}
		}
		try {
			SeachActivty a = Robolectric.buildActivity(SeachActivty.class).setup().get();
			XListView list = (XListView) a.findViewById(R.id.seachlist);
			EditText box = (EditText) a.findViewById(R.id.et_seach);
			box.setText("翻页");
			TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
			assertEquals(20, rows(list));
			// load more: the footer of a full page
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
			// The last adapter position is the footer, and clicking its content view asks for the
			// next page.
			adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
			TestSupport.idleUntil(() -> rows(list) == 21);
			// Position 1 is the first data row, since the header sits at position 0.
			CarListInfo.listinfo first = (CarListInfo.listinfo) list.getItemAtPosition(1);
			assertTrue(added.contains(first.getCarId()));
			list.performItemClick(null, 1, 0);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(CarInfoActivty.class.getName(), next.getComponent().getClassName());
			assertEquals(first.getCarId(), next.getStringExtra("carId"));

			// exactly 20: the next page comes back empty and the 20 stay listed
			synchronized (store) {
				// Dropping the 21st copy leaves exactly 20 matches, a full first page, so the next
				// page comes back empty. Removing it from added keeps the two lists in step.
				store.cars.remove(added.remove(20));
			}
			box.setText("翻页");
			TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) == 20);
			View footer = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
			footer.performClick();
			// The footer hiding marks the empty second page as handled, and the 20 rows must
			// survive it.
			TestSupport.idleUntil(() -> footer.getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(20, rows(list));

			box.setText("没有这种车");
			TestSupport.waitForToast("没有找到相关信息！");
			assertEquals(View.GONE, list.getVisibility());

			// an empty box hides the list and asks nothing (an empty keyword would list every car)
			box.setText("翻页");
			TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
			box.setText("");
			assertEquals(View.GONE, list.getVisibility());
			// Half a second of idling gives any pending search time to show the list again before
			// the list is checked a second time.
			long end = System.currentTimeMillis() + 500;
			TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
			assertEquals(View.GONE, list.getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.rotateloading).getVisibility());
		} finally {
			synchronized (store) {
				store.cars.keySet().removeAll(added);
			}
		}
	}
}
