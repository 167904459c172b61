/*
 * Changes the password of a signed-in user. A user is seeded in the stub store, LOGINKEY and
 * MOBILE point at it before the screen starts, and the SMS code the store recorded is typed back
 * in. The test passes when the seeded user object holds the new password.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.draderix.TestSupport;
import com.draderix.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import stubserver.AccountApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void changesThePasswordOfTheSignedInUser() {
		Store store = TestSupport.server().store;
		JsonObject user;
		synchronized (store) {
			user = AccountApi.newUser(store, "13900000013", "oldpass");
		}
		// Set before the activity is built; LOGINKEY takes the seeded user's id.
		Config.LOGINKEY = user.get("userId").getAsString();
		Config.MOBILE = "13900000013";
		UpdatePwdActivty a = Robolectric.buildActivity(UpdatePwdActivty.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText("13900000013");
		a.findViewById(R.id.btn_check).performClick();
		TestSupport.waitForToast("发送成功");
		((EditText) a.findViewById(R.id.et_check_code)).setText(store.smsCodes.get("13900000013"));
		((EditText) a.findViewById(R.id.et_pwd)).setText("newpass");
		a.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("修改成功");
		assertEquals("newpass", user.get("password").getAsString());
	}
}
