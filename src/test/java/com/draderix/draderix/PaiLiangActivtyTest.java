/*
 * Robolectric test of the engine-size picker as opened by two callers. When opened from the filter
 * form, a row writes SELECT_Displacement and the form's label. The no-limit row clears both, and
 * the picker finishes after a choice. When opened from the add-car photo screen, the no-limit row
 * is hidden and a choice writes ADD_Displacement only.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaiLiangActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void engineSizeForTheFilterFormAndTheAddCarForm() {
		MoreSXActivty form = Robolectric.buildActivity(MoreSXActivty.class).setup().get();
		TextView label = (TextView) form.findViewById(R.id.txt_carpailiang);
		form.findViewById(R.id.r_lay_pailiang).performClick();
		Intent intent = shadowOf(form).getNextStartedActivity();
		// The filter form marks itself with from=2, and the picker relies on that to tell its
		// callers apart.
		assertEquals(2, intent.getIntExtra("from", 0));
		PaiLiangActivty p = Robolectric.buildActivity(PaiLiangActivty.class, intent).setup().get();
		p.findViewById(R.id.r_lay_three).performClick();
		// Lets the form take the picker's choice and update its label.
		shadowOf(form.getMainLooper()).idle();
		assertEquals("3", Config.SELECT_Displacement);
		assertEquals("2.1L-2.5L", label.getText().toString());
		assertTrue(p.isFinishing());
		// The first picker has finished, so a fresh one is built from the same intent.
		p = Robolectric.buildActivity(PaiLiangActivty.class, intent).setup().get();
		p.findViewById(R.id.r_lay_no).performClick();
		shadowOf(form.getMainLooper()).idle();
		assertEquals("", Config.SELECT_Displacement);
		assertEquals("不限", label.getText().toString());

		// the add-car photos screen: no "不限" row; sets ADD_Displacement and that screen's label
		AddCarPZActivty pz = Robolectric.buildActivity(AddCarPZActivty.class).setup().get();
		pz.findViewById(R.id.r_displacement).performClick();
		p = Robolectric.buildActivity(PaiLiangActivty.class, shadowOf(pz).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, p.findViewById(R.id.r_lay_no).getVisibility());
		p.findViewById(R.id.r_lay_four).performClick();
		shadowOf(pz.getMainLooper()).idle();
		assertEquals("4", Config.ADD_Displacement);
		// Stays empty, showing that a pick for the add-car screen does not touch the filter.
		assertEquals("", Config.SELECT_Displacement);
		assertEquals("2.6L以上", ((TextView) pz.findViewById(R.id.txt_displacement)).getText().toString());
	}
}
