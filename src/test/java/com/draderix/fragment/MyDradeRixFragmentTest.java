/*
 * Tests the profile tab inside MainActivity: signing out, and setting the avatar from a picked
 * photo or from a camera shot. The shared setup signs a user in through Config, the application's
 * stored key and mobile, and the chat manager. It then opens the main screen, waits for the chat
 * login and switches to the profile tab. The camera test recreates the activity between the shot
 * and its result, so the output Uri must survive recreation to reach the crop step.
 */
package com.draderix.fragment;

import static com.draderix.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.draderix.TestSupport;
import com.draderix.application.DRADERIXApplication;
import com.draderix.draderix.LoginActivty;
import com.draderix.draderix.MainActivity;
import com.draderix.draderix.PhotoApps;
import com.draderix.draderix.R;
import com.draderix.util.Config;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile tab's sign-out and avatar rows. */
@RunWith(RobolectricTestRunner.class)
public class MyDradeRixFragmentTest {
	/**
	 * Kept so the camera test can recreate the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void signedInOnTheProfileTab() throws Exception {
		TestSupport.resetConfig();
		TestSupport.server();
		Config.LOGINKEY = "1";
		Config.MOBILE = "13800000001";
		Config.RENTER = "1";
		Config.CAROWNER = "1";
		// The application's stored key and mobile are set as well as Config, since logout must
		// clear both.
		DRADERIXApplication.SetLoginKey("1");
		DRADERIXApplication.SetMobiley("13800000001");
		// The callbacks ignore the outcome; the login is confirmed by polling the current user
		// below.
		EMChatManager.getInstance().login("13800000001hx", "hx1", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Waits for the chat login first, so logout has a chat user to clear.
		idleUntil(() -> "13800000001hx".equals(EMChatManager.getInstance().getCurrentUser()));
		main.findViewById(R.id.r_lay_my).performClick();
		idleUntil(() -> main.findViewById(R.id.r_lay_exit).isShown());
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() {
		main.findViewById(R.id.r_lay_exit).performClick();
		// Logout is expected to select img_selectcar, and the wait for it marks logout as
		// finished.
		idleUntil(() -> main.findViewById(R.id.img_selectcar).isSelected());
		assertEquals("", Config.LOGINKEY);
		assertEquals("", DRADERIXApplication.GetLoginKey());
		assertEquals("", DRADERIXApplication.GetMobile());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(LoginActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPickedAndCroppedPhotoBecomesTheAvatar() {
		main.findViewById(R.id.img_head_id).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.layout_choose).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// crop set to true means the result is expected to carry the bitmap under data, which the
		// test supplies.
		assertEquals("true", pick.getStringExtra("crop"));
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(!pop.isShowing());
		ImageView avatar = (ImageView) main.findViewById(R.id.img_head_id);
		assertSame(photo, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		// The avatar is also stored in Config.HEADIMG_photo_map under the signed-in mobile.
		assertSame(photo, Config.HEADIMG_photo_map.get("13800000001"));
	}

	@Test
	public void aShotTakenWhileTheScreenIsRecreatedBecomesTheAvatar() {
		PhotoApps.install();
		main.findViewById(R.id.img_head_id).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_photo).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri's path must not contain a colon.
		assertFalse(shot.getPath().contains(":"));
		// Recreating before the result arrives checks that the shot Uri is kept. The crop must
		// receive that same Uri as its data.
		MainActivity again = controller.recreate().get();
		// The camera result carries no data Intent, so the crop's Uri can only come from what the
		// activity kept.
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(shot, crop.getData());
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shadowOf(again).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, Config.HEADIMG_photo_map.get("13800000001"));
	}
}
