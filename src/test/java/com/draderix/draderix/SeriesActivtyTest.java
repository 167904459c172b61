/*
 * Follows the series picker along two flows. From the filter form, brand then series: the pick
 * goes to Config and its name shows on the form. In add-car mode, with Config.isAdd set to 1,
 * series then spec: the spec id and name go to Config and a specname broadcast is sent. Each
 * screen is opened from the intent the previous one started. An unknown brand id ends with a
 * toast.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
		TestSupport.server();
	}

	/** The screen that the activity started, opened. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails if the started intent names a different class. The intent, extras included, is
		// handed to the new activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the child of the first group, once the list has loaded. */
	private static void tapChild(Activity a, int child) {
		// Once group 0 is expanded, flat position 1 + child skips the group row at 0, so child 1
		// is position 2. Idling the main looper afterwards lets the posted work run.
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.exlistview);
		TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		list.expandGroup(0);
		list.performItemClick(null, 1 + child, 0);
		shadowOf(a.getMainLooper()).idle();
	}

	@Test
	public void seriesForTheFilterFormAndSpecForTheAddCarForm() {
		// the filter form: brand, then series; the chosen name shows on the form
		MoreSXActivty form = Robolectric.buildActivity(MoreSXActivty.class).setup().get();
		form.findViewById(R.id.r_lay_cartype).performClick();
		CarTypeActivty brands = next(form, CarTypeActivty.class);
		ListView list = (ListView) brands.findViewById(R.id.list_level1);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		int row = 0;
		// Brand rows are plain strings, so the loop scans for the row that equals the brand name.
		while (!"大众".equals(list.getItemAtPosition(row))) {
			row++;
		}
		list.performItemClick(null, row, 0);
		SeriesActivty series = next(brands, SeriesActivty.class);
		tapChild(series, 1);
		assertEquals("13602", Config.SELECT_SeriesId);
		assertEquals("大众  朗逸", ((TextView) form.findViewById(R.id.txt_carspecname)).getText().toString());
		assertTrue(series.isFinishing() && brands.isFinishing());

		// the add-car form: brand, series, then spec
		Config.isAdd = 1;
		series = Robolectric.buildActivity(SeriesActivty.class,
				new Intent().putExtra("carid", "136").putExtra("carname", "大众")).setup().get();
		tapChild(series, 0); // a series opened and left, then another: its label alone goes on
		// Discards the intent from the first tap, so next() below gets the one from the second
		// tap.
		shadowOf(series).getNextStartedActivity();
		tapChild(series, 1);
		SpecActivty spec = next(series, SpecActivty.class);
		tapChild(spec, 0);
		assertEquals("1360201", Config.SpecID);
		assertEquals("大众  朗逸", Config.SpecName);
		assertTrue(spec.isFinishing() && series.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getAction().equals("specname")));

		// a brand the server does not know
		Robolectric.buildActivity(SeriesActivty.class, new Intent().putExtra("carid", "999")).setup();
		TestSupport.waitForToast("品牌不存在");
	}
}
