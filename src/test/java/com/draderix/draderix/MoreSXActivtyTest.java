package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.draderix.view.SeekBarPressure;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreSXActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	private static MoreSXActivty open() {
		MoreSXActivty form = Robolectric.buildActivity(MoreSXActivty.class).setup().get();
		shadowOf(form.getMainLooper()).idle();
		return form;
	}

	/** Drags a thumb of the bar from one point to another, given as fractions of its width. */
	private static void drag(MoreSXActivty form, int bar, float from, float to) {
		SeekBarPressure b = (SeekBarPressure) form.findViewById(bar);
		long t = SystemClock.uptimeMillis();
		float y = b.getHeight() / 2f;
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, b.getWidth() * from, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, b.getWidth() * to, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, b.getWidth() * to, y, 0));
	}

	private static String text(MoreSXActivty form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	@Test
	public void appliesExactlyTheChosenFilters() {
		// untouched: the bars' whole ranges; the placeholders drop a series and engine size chosen before
		Config.SELECT_SeriesId = "11801";
		Config.SELECT_Displacement = "3";
		MoreSXActivty form = open();
		form.findViewById(R.id.txt_select).performClick();
		assertEquals(Arrays.asList("0", "10", "0", "20000", "", "", "", "", "310100"),
				Arrays.asList(Config.SELECT_CarAgeStart, Config.SELECT_CarAgeEnd, Config.SELECT_RentStart,
						Config.SELECT_RentEnd, Config.SELECT_Seat, Config.SELECT_Transmission, Config.SELECT_SeriesId,
						Config.SELECT_Displacement, Config.SELECT_CityId));
		assertTrue(Config.SELECT_DistrictIdList.isEmpty());
		assertTrue(form.isFinishing());

		form = open();
		drag(form, R.id.bar_time, 0, 0.25f);
		drag(form, R.id.bar_price, 1, 0.6f);
		assertEquals("2-10年", text(form, R.id.txt_car_time));
		assertEquals("0-12000/月", text(form, R.id.txt_car_price));
		form.findViewById(R.id.txt_size_five_simal).performClick();
		form.findViewById(R.id.txt_car_type_shou).performClick();
		((GridView) form.findViewById(R.id.address_gridview)).performItemClick(null, 1, 0);
		((EditText) form.findViewById(R.id.shaixuan_search_edit)).setText("朗逸");
		form.findViewById(R.id.r_lay_pailiang).performClick();
		PaiLiangActivty p = Robolectric.buildActivity(PaiLiangActivty.class, shadowOf(form).getNextStartedActivity())
				.setup().get();
		p.findViewById(R.id.r_lay_two).performClick();
		shadowOf(form.getMainLooper()).idle();
		form.findViewById(R.id.txt_select).performClick();
		assertEquals(Arrays.asList("2", "10", "0", "12000", "1", "2", "2", "310100", "朗逸", "[310104]"),
				Arrays.asList(Config.SELECT_CarAgeStart, Config.SELECT_CarAgeEnd, Config.SELECT_RentStart,
						Config.SELECT_RentEnd, Config.SELECT_Seat, Config.SELECT_Transmission, Config.SELECT_Displacement,
						Config.SELECT_CityId, Config.SELECT_Keyword, String.valueOf(Config.SELECT_DistrictIdList)));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> i.getAction().equals("load")).count() == 2);
	}
}
