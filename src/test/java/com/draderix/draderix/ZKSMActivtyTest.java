/*
 * Runs the renter verification form twice: first as a person, then, after switching tabs, as a
 * company under a second user. Camera and gallery results come through PhotoApps. A submit with a
 * field missing must stop at a toast naming it. A full submit must mark the user as a renter in
 * the stub store and save the details under renterAuth.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZKSMActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
		PhotoApps.install();
	}

	@Test
	public void verifiesARenterAsPersonOrCompany() throws Exception {
		JsonObject person = PhotoApps.newUser("13900000021");
		Config.LOGINKEY = person.get("userId").getAsString();
		ZKSMActivty a = Robolectric.buildActivity(ZKSMActivty.class).setup().get();
		type(a, R.id.et_gerenname, "王五");
		type(a, R.id.et_cardid, "31010119880202224X");
		type(a, R.id.et_jiashiid, "310012345678");
		PhotoApps.takeOrPick(a, R.id.img_cardid_zheng, true);
		PhotoApps.takeOrPick(a, R.id.img_cardid_no, false);
		PhotoApps.takeOrPick(a, R.id.img_jiasi_zheng, false);
		a.findViewById(R.id.txt_tijiao).performClick(); // the row's label submits as the row does
		assertEquals("请上传驾驶证图片", ShadowToast.getTextOfLatestToast());
		PhotoApps.takeOrPick(a, R.id.img_jiasi_no, true);
		a.findViewById(R.id.r_lay_tijiao).performClick();
		assertEquals("请选择驾驶证初领日期", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.r_lay_jiashidata).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(2015, 2, 5);
		// DatePicker months count from zero, so updateDate(2015, 2, 5) is March 5. The store is
		// expected to hold 2015-3-5.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the chosen date reaches the form before the next submit.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.r_lay_tijiao).performClick();
		TestSupport.waitForToast("提交成功");
		assertEquals("1", person.get("renter").getAsString());
		assertEquals("2015-3-5", person.getAsJsonObject("renterAuth").get("licenseDate").getAsString());

		JsonObject company = PhotoApps.newUser("13900000022");
		// LOGINKEY moves to a fresh user, so the company details are checked on a separate record.
		Config.LOGINKEY = company.get("userId").getAsString();
		a.findViewById(R.id.txt_chezhushiming).performClick();
		type(a, R.id.et_qiyename, "大道租车有限公司");
		type(a, R.id.et_qiyen_lianxiname, "赵六");
		a.findViewById(R.id.r_lay_tijiao).performClick();
		assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_qiyen_phone, "13900000023");
		type(a, R.id.et_yinyeid, "91310000MA1FL0000X");
		PhotoApps.takeOrPick(a, R.id.img_card_zz, false);
		// Clears the toasts shown so far, including the person's success toast, before the company
		// submit.
		ShadowToast.reset();
		a.findViewById(R.id.r_lay_tijiao).performClick();
		TestSupport.waitForToast("提交成功");
		assertEquals("1", company.get("renter").getAsString());
		assertEquals("13900000023", company.getAsJsonObject("renterAuth").get("telephone").getAsString());
	}

	private static void type(ZKSMActivty a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
