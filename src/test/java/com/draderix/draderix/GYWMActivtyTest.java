/*
 * Drives GYWMActivty. A version check against the stub's seed version first reports the app as
 * current. With versionCode raised to 2, the check shows a MyCustomDialog, which the false button
 * closes. The other two rows start BanQuanActivty and UserProtocolActivty, whose text is checked.
 * The seed version is put back in finally, because the store is shared with later tests.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.view.MyCustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class GYWMActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void checksTheVersionAndOpensCopyrightAndTerms() {
		GYWMActivty a = Robolectric.buildActivity(GYWMActivty.class).setup().get();
		a.findViewById(R.id.r_lay_version).performClick();
		TestSupport.waitForToast("当前已是最新版本");

		// The seed's version object is changed in place, and the next check sees the raised code.
		JsonObject version = TestSupport.server().store.seed.getAsJsonObject("version");
		version.addProperty("versionCode", 2);
		try {
			a.findViewById(R.id.r_lay_version).performClick();
			// The wait stays inside try, so versionCode goes back to 1 only after the dialog has
			// come from the raised one.
			TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
		} finally {
			version.addProperty("versionCode", 1);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("新版本", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
		d.findViewById(R.id.btn_false).performClick();
		// The false button closes the dialog.
		assertTrue(!d.isShowing());

		a.findViewById(R.id.r_lay_banquan).performClick();
		assertEquals(BanQuanActivty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.r_lay_protocol).performClick();
		Intent protocol = shadowOf(a).getNextStartedActivity();
		// The protocol screen is built from the intent the row started, so the extras the row sets
		// reach it.
		UserProtocolActivty p = Robolectric.buildActivity(UserProtocolActivty.class, protocol).setup().get();
		assertTrue(((TextView) p.findViewById(R.id.protocol_txt)).getText().toString().contains("使用条款"));
	}
}
