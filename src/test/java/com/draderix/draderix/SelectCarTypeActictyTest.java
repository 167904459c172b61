/*
 * Checks the brand picker against the stub catalogue in three ways: leaving with back, the A-Z
 * list with its side bar and filter box, and the hot-brand grid. A chosen brand is written to
 * static Config fields, and the main screen's car list reloads with it. The back path must leave
 * Config as it was set and send no broadcast.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.model.CarListInfo;
import com.draderix.util.Config;
import com.draderix.util.city.SideBar;
import com.draderix.util.city.SortModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectCarTypeActictyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
		TestSupport.server();
	}

	/**
	 * Builds the picker and idles until lay_all is visible, which the test treats as the catalogue
	 * having loaded.
	 */
	private static ActivityController<SelectCarTypeActicty> open() {
		ActivityController<SelectCarTypeActicty> c = Robolectric.buildActivity(SelectCarTypeActicty.class).setup();
		TestSupport.idleUntil(() -> c.get().findViewById(R.id.lay_all).getVisibility() == View.VISIBLE);
		return c;
	}

	private static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void choosingABrandFiltersAndReloadsTheCarList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Presetting a brand and a series lets the test show two things: back leaves them alone,
		// and a brand choice empties the series.
		Config.SELECT_BrandId = "115";
		Config.SELECT_SeriesId = "11501";
		// back: nothing chosen, nothing sent
		ActivityController<SelectCarTypeActicty> c = open();
		c.get().findViewById(R.id.lay_back).performClick();
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertEquals("115", Config.SELECT_BrandId);
		assertTrue(broadcasts().isEmpty());

		// the A-Z list: every brand of the catalogue under its pinyin letter, the side bar, the filter box
		c = open();
		ListView list = (ListView) c.get().findViewById(R.id.country_lvcountry);
		String letters = "";
		// Skips position 0 and joins each row's sort letter. The nine letters of ABBBBBDFR mean
		// the list holds ten positions.
		for (int i = 1; i < list.getCount(); i++) {
			letters += ((SortModel) list.getItemAtPosition(i)).getSortLetters();
		}
		assertEquals("ABBBBBDFR", letters);
		SideBar bar = (SideBar) c.get().findViewById(R.id.sidrbar);
		// y is 3.5 times the bar height divided by SideBar.b.length, which is the middle of slice
		// index 3. The dialog is expected to show D for that slice.
		float y = bar.getHeight() * 3.5f / SideBar.b.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("D", ((TextView) c.get().findViewById(R.id.dialog)).getText().toString());
		// a shorter text filters the whole list again, not the narrower one
		((EditText) c.get().findViewById(R.id.filter_edit)).setText("ben");
		((EditText) c.get().findViewById(R.id.filter_edit)).setText("b");
		// Typing "ben" and then "b" gives 5 rows, the five B brands, which shows that a shorter
		// text refilters the whole list.
		assertEquals(5, list.getCount());
		((EditText) c.get().findViewById(R.id.filter_edit)).setText("da");
		assertEquals(1, list.getCount());
		assertEquals("大众", ((SortModel) list.getItemAtPosition(0)).getName());
		list.performItemClick(null, 0, 0);
		assertTrue(c.get().isFinishing());
		c.destroy();
		// Picking the brand sets brand 136, empties the series and clears ISONE.
		assertEquals("136", Config.SELECT_BrandId);
		assertEquals("", Config.SELECT_SeriesId);
		assertFalse(Config.ISONE);
		// the main screen switches to the car list, which reloads with that brand
		ListView cars = (ListView) main.findViewById(R.id.select_listview);
		// The main screen's list must show with three positions, and the car at position 1 must be
		// of the chosen brand.
		TestSupport.idleUntil(() -> cars.isShown() && cars.getCount() == 3);
		assertEquals("大众", ((CarListInfo.listinfo) cars.getItemAtPosition(1)).getBrandName());

		// the hot-brand grid
		c = open();
		((GridView) c.get().findViewById(R.id.hot_grid_cartype)).performItemClick(null, 0, 0);
		c.destroy();
		assertEquals("118", Config.SELECT_BrandId);
	}
}
