package com.draderix.draderix;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProtocolActivtyTest {
	@Test
	public void showsTermsAndCloses() {
		UserProtocolActivty a = Robolectric.buildActivity(UserProtocolActivty.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.protocol_txt)).getText().toString().contains("使用条款"));
		a.findViewById(R.id.lay_back).performClick();
		assertTrue(a.isFinishing());
	}
}
