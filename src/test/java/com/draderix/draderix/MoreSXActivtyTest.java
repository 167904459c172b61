/*
 * Robolectric tests of the car filter form, working against static Config fields that setUp resets
 * and a stub server. The first test submits the untouched form, which writes the bars' full ranges
 * and clears an earlier series and engine size. The second test opens the form from the car list
 * and makes a choice with every control, including the engine-size screen that the form starts. It
 * then checks that Config holds exactly those values and that the list reloads down to one
 * matching car.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.model.CarListInfo;
import com.draderix.util.Config;
import com.draderix.view.SeekBarPressure;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreSXActivtyTest {
	@Before
	public void setUp() throws Exception {
		// Config's SELECT_ fields are static and survive between tests, so they are reset before
		// each one.
		TestSupport.resetConfig();
		// Starts the stub server, which answers the car list's loads.
		TestSupport.server();
	}

	private static MoreSXActivty open() {
		// No intent is given, so the form opens as a plain start, not as a launch from the car
		// list.
		MoreSXActivty form = Robolectric.buildActivity(MoreSXActivty.class).setup().get();
		// Runs work the form posted while starting, so its labels are set before any assertion
		// reads them.
		shadowOf(form.getMainLooper()).idle();
		return form;
	}

	/** Drags a thumb of the bar from one point to another, given as fractions of its width. */
	private static void drag(MoreSXActivty form, int bar, float from, float to) {
		// DOWN, MOVE and UP all share one timestamp and the bar's vertical middle. Only x changes:
		// on a 600 px bar, from 0 to 0.25 touches at x=0, then moves and lifts at x=150.
		SeekBarPressure b = (SeekBarPressure) form.findViewById(bar);
		long t = SystemClock.uptimeMillis();
		float y = b.getHeight() / 2f;
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b.getWidth() * from, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, b.getWidth() * to, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, b.getWidth() * to, y, 0));
	}

	private static int rows(ListView list) {
		// Counts only data rows, so a list with headers or footers but no cars gives 0.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(MoreSXActivty form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	@Test
	public void appliesExactlyTheChosenFilters() {
		// untouched: the bars' whole ranges; the placeholders drop a series and engine size chosen before
		Config.SELECT_SeriesId = "11801";
		// These two values are set before the form opens, to show that submitting it clears them.
		Config.SELECT_Displacement = "3";
		MoreSXActivty form = open();
		form.findViewById(R.id.txt_select).performClick();
		// The untouched bars give a car age of 0–10 and a rent of 0–20000. The unused choices
		// become empty strings, and the city stays 310100.
		assertEquals(Arrays.asList("0", "10", "0", "20000", "", "", "", "", "310100"),
				Arrays.asList(Config.SELECT_CarAgeStart, Config.SELECT_CarAgeEnd, Config.SELECT_RentStart,
						Config.SELECT_RentEnd, Config.SELECT_Seat, Config.SELECT_Transmission, Config.SELECT_SeriesId,
						Config.SELECT_Displacement, Config.SELECT_CityId));
		assertTrue(Config.SELECT_DistrictIdList.isEmpty());
		assertTrue(form.isFinishing());

		// from the car list: the form's choices reload it with exactly those filters
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.r_lay_selectcar).performClick();
		ListView list = (ListView) main.findViewById(R.id.select_listview);
		// The list loads asynchronously, so the form is opened only after the cars have arrived.
		TestSupport.idleUntil(() -> rows(list) > 1);
		main.findViewById(R.id.img_moresx).performClick();
		// The form is built from the intent the list started, so it runs as the list's filter
		// form.
		form = Robolectric.buildActivity(MoreSXActivty.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(form.getMainLooper()).idle();
		// The start thumb moves a quarter of the way along, giving a start age of 2. The price end
		// thumb moves from 1.0 to 0.6 of the width, and 0.6 × 20000 = 12000.
		drag(form, R.id.bar_time, 0, 0.25f);
		drag(form, R.id.bar_price, 1, 0.6f);
		assertEquals("2-10年", text(form, R.id.txt_car_time));
		assertEquals("0-12000/月", text(form, R.id.txt_car_price));
		// The seat and transmission taps are written to Config as "1" and "2".
		form.findViewById(R.id.txt_size_five_simal).performClick();
		form.findViewById(R.id.txt_car_type_shou).performClick();
		// one district at a time: the second tap replaces the first
		((GridView) form.findViewById(R.id.address_gridview)).performItemClick(null, 0, 0);
		((GridView) form.findViewById(R.id.address_gridview)).performItemClick(null, 1, 0);
		((EditText) form.findViewById(R.id.shaixuan_search_edit)).setText("上海");
		// The engine-size screen is started from the form. Tapping its second row writes "2", and
		// the idle lets the form take that result before it submits.
		form.findViewById(R.id.r_lay_pailiang).performClick();
		PaiLiangActivty p = Robolectric.buildActivity(PaiLiangActivty.class, shadowOf(form).getNextStartedActivity())
				.setup().get();
		p.findViewById(R.id.r_lay_two).performClick();
		shadowOf(form.getMainLooper()).idle();
		form.findViewById(R.id.txt_select).performClick();
		// The district list holds only 310104, the second grid item, because the second tap
		// replaced the first.
		assertEquals(Arrays.asList("2", "10", "0", "12000", "1", "2", "2", "310100", "上海", "[310104]"),
				Arrays.asList(Config.SELECT_CarAgeStart, Config.SELECT_CarAgeEnd, Config.SELECT_RentStart,
						Config.SELECT_RentEnd, Config.SELECT_Seat, Config.SELECT_Transmission, Config.SELECT_Displacement,
						Config.SELECT_CityId, Config.SELECT_Keyword, String.valueOf(Config.SELECT_DistrictIdList)));
		// Waits for the reload with the new filters, which leaves a single car.
		TestSupport.idleUntil(() -> rows(list) == 1);
		assertEquals("102", ((CarListInfo.listinfo) list.getItemAtPosition(1)).getCarId());
	}
}
