/*
 * Tests the owner-verification screen. A person's form must have an 18-character card number and
 * both card photos before it submits. A company's form needs one licence photo. After each
 * success, the user's stored record carries carOwner 1 and the submitted field. A second test
 * rebuilds the screen while the camera is open and checks that the photo still lands in the
 * card-back slot.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.draderix.TestSupport;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CZSMActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
		PhotoApps.install();
	}

	@Test
	public void verifiesAnOwnerAsPersonOrCompany() throws Exception {
		JsonObject person = PhotoApps.newUser("13900000031");
		// The screen submits as whoever Config.LOGINKEY names, so switching the key later sends
		// the company form for the second user.
		Config.LOGINKEY = person.get("userId").getAsString();
		CZSMActivty a = Robolectric.buildActivity(CZSMActivty.class).setup().get();
		type(a, R.id.et_gerenname, "张三");
		// 17 characters are refused; the same digits with a trailing X make 18 and pass the number
		// check.
		type(a, R.id.et_cardid, "31010119900101123");
		a.findViewById(R.id.txt_tijiao).performClick();
		assertEquals("请正确的身份证号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_cardid, "31010119900101123X");
		a.findViewById(R.id.txt_tijiao).performClick();
		assertEquals("请上传身份证图片", ShadowToast.getTextOfLatestToast());
		PhotoApps.takeOrPick(a, R.id.img_cardid_zheng, true);
		PhotoApps.takeOrPick(a, R.id.img_cardid_no, false);
		a.findViewById(R.id.txt_tijiao).performClick();
		TestSupport.waitForToast("提交成功");
		assertEquals("1", person.get("carOwner").getAsString());
		assertEquals("31010119900101123X", person.getAsJsonObject("carOwnerAuth").get("cardNo").getAsString());

		JsonObject company = PhotoApps.newUser("13900000032");
		Config.LOGINKEY = company.get("userId").getAsString();
		// Switches the same screen to the company form instead of building a new one.
		a.findViewById(R.id.txt_chezhushiming).performClick();
		type(a, R.id.et_qiyename, "大道租车有限公司");
		type(a, R.id.et_yinyeid, "91310000MA1FL0000X");
		PhotoApps.takeOrPick(a, R.id.img_card_zz, false);
		// Clearing the latest toast stops waitForToast from matching the person's earlier success
		// toast at once.
		ShadowToast.reset();
		a.findViewById(R.id.txt_tijiao).performClick();
		TestSupport.waitForToast("提交成功");
		assertEquals("1", company.get("carOwner").getAsString());
		assertEquals("大道租车有限公司", company.getAsJsonObject("carOwnerAuth").get("company").getAsString());
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedLandsInItsSlot() {
		ActivityController<CZSMActivty> c = Robolectric.buildActivity(CZSMActivty.class).setup();
		CZSMActivty a = c.get();
		a.findViewById(R.id.img_cardid_no).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The first instance started the camera request; its result goes to the rebuilt one, whose
		// crop request is then answered with an empty intent.
		CZSMActivty again = c.recreate().get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		// Only the card-back hint is hidden and the licence hint stays, so the photo reached the
		// slot tapped before the rebuild.
		assertEquals(View.GONE, again.findViewById(R.id.txt_card_no).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.txt_card_zz).getVisibility());
	}

	private static void type(CZSMActivty a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
