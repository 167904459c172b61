/*
 * Covers the forgotten-password screen. With a user seeded in the stub store, the test requests an
 * SMS code, submits it with a new password, and checks that the seeded user object holds that
 * password. A second test removes the active network before submitting and expects the network tip
 * string as a toast.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.draderix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import stubserver.AccountApi;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SetPwdActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	@Test
	public void resetsTheForgottenPassword() {
		Store store = TestSupport.server().store;
		JsonObject user;
		synchronized (store) {
			// The user is created under the store's lock, and the same JsonObject is kept so the
			// reset can be read straight from it.
			user = AccountApi.newUser(store, "13900000012", "oldpass");
		}
		SetPwdActivty a = Robolectric.buildActivity(SetPwdActivty.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText("13900000012");
		a.findViewById(R.id.btn_check).performClick();
		TestSupport.waitForToast("发送成功");
		((EditText) a.findViewById(R.id.et_check_code)).setText(store.smsCodes.get("13900000012"));
		((EditText) a.findViewById(R.id.et_pwd)).setText("newpass");
		a.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast("重置成功");
		assertEquals("newpass", user.get("password").getAsString());
	}

	@Test
	public void offlineShowsTheNetworkTip() {
		SetPwdActivty a = Robolectric.buildActivity(SetPwdActivty.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the offline case. Every field is filled, so the missing
		// connection is the only thing that differs.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.et_phone)).setText("13900000015");
		((EditText) a.findViewById(R.id.et_check_code)).setText("123456");
		((EditText) a.findViewById(R.id.et_pwd)).setText("newpass");
		a.findViewById(R.id.btn_registered).performClick();
		TestSupport.waitForToast(a.getString(R.string.network_tips));
	}
}
