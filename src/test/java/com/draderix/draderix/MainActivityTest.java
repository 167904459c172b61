/*
 * Runs the splash and MainActivity against one stub store shared by the class's tests. main()
 * builds the screen and idles until location has filled Config.City. The tests then work through
 * clicks, intents caught by started(), and Config fields. Cars and users a test adds are listed in
 * added and removed in tearDown, and tests that edit the seed version put it back in finally.
 * rows() counts only the cars in the list, and pull() makes the pull-to-refresh gesture.
 */
package com.draderix.draderix;

import static com.draderix.TestSupport.idleUntil;
import static com.draderix.TestSupport.server;
import static com.draderix.TestSupport.through;
import static com.draderix.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderix.adpater.AllListAdpater;
import com.draderix.application.DRADERIXApplication;
import com.draderix.model.CarListInfo;
import com.draderix.util.Config;
import com.draderix.view.MyCustomDialog;
import com.draderix.view.MyVersionDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Interceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The app's start: splash, main screen, its tabs, the home rows, the car list and the profile. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Store store = server().store;
	/**
	 * Ids of cars and users put into the store by the current test, removed again after it.
	 */
	private final List<String> added = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		com.draderix.TestSupport.resetConfig();
	}

	@After
	public void tearDown() {
		// Each id is removed from both maps, because the list mixes car ids and user ids and
		// removing a missing key does nothing.
		for (String id : added) {
			store.cars.remove(id);
			store.users.remove(id);
		}
	}

	private MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for a city means the location step has run before a test uses city-based lists
		// or Config.SELECT values.
		idleUntil(() -> !Config.City.isEmpty());
		return main;
	}

	private Intent started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Some screens are started through the application rather than the activity, so both are
		// checked.
		return next == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : next;
	}

	private static String startedClass(Intent i) {
		return i.getComponent().getClassName();
	}

	private ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.select_listview);
	}

	/** The cars the list shows (the pull header is row 0, the load-more footer the last). */
	private int rows(Activity a) {
		ListView l = list(a);
		// The adapter also counts the header and footer: 22 adapter items with one of each give 20
		// cars.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The stored cars in the car list's starting city. */
	private int carsInCity() {
		int n = 0;
		for (JsonObject car : store.cars.values()) {
			n += car.get("city").getAsString().equals(Config.SELECT_CityId) ? 1 : 0;
		}
		return n;
	}

	/** Scrolls the list to its top and pulls it down, as a finger would. */
	private static void pull(ListView l) {
		// A large negative scroll reaches the top whatever the list's length, and idling lets the
		// list settle before the touches.
		l.scrollListBy(-100000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Down at y 10 and move and up at y 700 make a 690-pixel downward drag.
		l.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 700, 0));
		l.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 700, 0));
	}

	@Test
	public void splashRestoresTheSessionAndOpensTheHomeTab() throws Exception {
		// The session is stored in the application first; the splash must copy it into Config, as
		// asserted below.
		DRADERIXApplication.SetLoginKey("1");
		DRADERIXApplication.SetNickName("车主小王");
		DRADERIXApplication.SetMobiley("13800000001");
		DRADERIXApplication.SetRenter("1");
		DRADERIXApplication.SetCarOwner("1");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LogoActivty.class.getName(), startedClass(launch));
		// a splash left before its 3 s are up opens nothing
		Robolectric.buildActivity(LogoActivty.class, launch).setup().pause().stop().destroy();
		// Taken just before the splash is built, so the elapsed time covers its full wait.
		long start = System.currentTimeMillis();
		LogoActivty logo = Robolectric.buildActivity(LogoActivty.class, launch).setup().get();
		assertEquals("1", Config.LOGINKEY);
		assertEquals("13800000001", Config.MOBILE);
		assertEquals("1", Config.CAROWNER);
		idleUntil(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals(MainActivity.class.getName(), startedClass(shadowOf(logo).getNextStartedActivity()));
		idleUntil(logo::isFinishing);
		// Nothing else is started once the splash finishes.
		assertNull(shadowOf(logo).peekNextStartedActivity());
		MainActivity main = main();
		assertTrue(main.findViewById(R.id.img_draderix).isSelected());
		assertTrue(main.findViewById(R.id.r_lay_hotcar).isShown());
		// The home tab is shown and the car list is hidden.
		assertFalse(main.findViewById(R.id.select_listview).isShown());
	}

	@Test
	public void locationSetsTheCityAndCoordinates() {
		main();
		assertEquals("上海", Config.City);
		assertEquals("31.236", Config.SELECT_Lat);
		assertEquals("121.48", Config.SELECT_Lng);
	}

	@Test
	public void versionCheckOffersTheUpdateAndRefusesAFileNotSignedAsThisApp() {
		JsonObject version = store.seed.getAsJsonObject("version");
		try {
			// A versionCode above the app's own makes the check offer an update in a
			// MyCustomDialog.
			version.addProperty("versionCode", 2);
			MainActivity main = main();
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyCustomDialog);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.btn_true).performClick();
			assertFalse(dialog.isShowing());
			// Confirming closes the dialog, and the download then ends in the error toast.
			waitForToast("下载错误");

			// Raising minVersionCode as well brings up a MyVersionDialog instead, which must
			// survive a back press.
			version.addProperty("minVersionCode", 2);
			main = main();
			idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog);
			Dialog forced = ShadowDialog.getLatestDialog();
			forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(forced.isShowing());
		} finally {
			// Both codes are put back, so later tests see the seed's version.
			version.addProperty("versionCode", 1);
			version.addProperty("minVersionCode", 1);
		}
	}

	@Test
	public void verificationStatusIsRefreshedForASignedInUser() {
		JsonObject user = stubserver.AccountApi.newUser(store, "13900000003", "123456");
		// The server marks the user as a renter while Config says "0", so only a refresh can turn
		// Config.RENTER to "1".
		user.addProperty("renter", "1");
		added.add(user.get("userId").getAsString());
		Config.LOGINKEY = user.get("userId").getAsString();
		Config.RENTER = "0";
		Config.CAROWNER = "0";
		main();
		idleUntil(() -> "1".equals(Config.RENTER));
		assertEquals("0", Config.CAROWNER);
		assertEquals("1", DRADERIXApplication.GetRenter());
		// The refreshed flags are also saved in the application.
		assertEquals("0", DRADERIXApplication.GetCarOwner());
	}

	@Test
	public void tabsSwitchDialAndBackTwiceExits() {
		MainActivity main = main();
		main.findViewById(R.id.r_lay_selectcar).performClick();
		idleUntil(() -> rows(main) > 0);
		assertTrue(main.findViewById(R.id.img_selectcar).isSelected());
		assertTrue(main.findViewById(R.id.txt_selectcar).isSelected());
		assertFalse(main.findViewById(R.id.img_draderix).isSelected());
		assertTrue(main.findViewById(R.id.select_listview).isShown());
		main.findViewById(R.id.r_lay_draderix).performClick();
		idleUntil(() -> main.findViewById(R.id.r_lay_hotcar).isShown());
		assertTrue(main.findViewById(R.id.txt_draderix).isSelected());

		main.findViewById(R.id.r_lay_my).performClick();
		// Without a login key the profile tab starts LoginActivty, and the home tab stays
		// selected.
		assertEquals(LoginActivty.class.getName(), startedClass(started(main)));
		assertTrue(main.findViewById(R.id.img_draderix).isSelected());
		main.findViewById(R.id.r_lay_phone).performClick();
		Intent dial = started(main);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-0000000", dial.getDataString());

		// The first back press only warns with a toast; the second, sent straight after, finishes
		// the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeRowsOpenTheirScreensOrTheLeaseFilteredCarList() {
		MainActivity main = main();
		// Index i of the two arrays pairs a home row with the screen it starts; with no login key,
		// the last row starts LoginActivty.
		int[] rowsToScreens = { R.id.img_seach, R.id.r_lay_hotcar, R.id.r_lay_pinpai, R.id.r_lay_cuzhu };
		Class<?>[] screens = { SeachActivty.class, HotCarActivty.class, SelectCarTypeActicty.class, LoginActivty.class };
		for (int i = 0; i < rowsToScreens.length; i++) {
			main.findViewById(rowsToScreens[i]).performClick();
			assertEquals(screens[i].getName(), startedClass(started(main)));
		}
		Config.LOGINKEY = "1";
		// With a login key set, the same row starts AddCarInfoActivty instead.
		main.findViewById(R.id.r_lay_cuzhu).performClick();
		assertEquals(AddCarInfoActivty.class.getName(), startedClass(started(main)));

		main.findViewById(R.id.r_lay_changzu).performClick();
		idleUntil(() -> main.findViewById(R.id.select_listview).isShown() && rows(main) > 0);
		assertTrue(main.findViewById(R.id.img_selectcar).isSelected());
		// Each lease row opens the car list with its own bound: changzu "6~", zhongzu "~6", and
		// zuche clears it.
		assertEquals("6~", Config.SELECT_LEASTTIMEBOUND);
		int longLease = rows(main);
		main.findViewById(R.id.r_lay_draderix).performClick();
		main.findViewById(R.id.r_lay_zhongzu).performClick();
		idleUntil(() -> main.findViewById(R.id.select_listview).isShown() && rows(main) > 0);
		assertEquals("~6", Config.SELECT_LEASTTIMEBOUND);
		main.findViewById(R.id.r_lay_draderix).performClick();
		main.findViewById(R.id.r_lay_zuche).performClick();
		idleUntil(() -> main.findViewById(R.id.select_listview).isShown() && !Config.ISZUCHE);
		assertEquals("", Config.SELECT_LEASTTIMEBOUND);
		// The unfiltered first page holds at most 20 cars: 25 cars in the city give 20 rows.
		assertEquals(Math.min(20, carsInCity()), rows(main));
		// The long-lease bound must drop some of the city's cars.
		assertTrue(longLease < carsInCity());
	}

	@Test
	public void carListLoadsPagesSortsFiltersResetsAndOpensACar() {
		// Twenty copies of one stored car get ids "90" to "919" and rents 9000 to 9019, above the
		// seed cars' rents.
		JsonObject seedCar = store.cars.values().iterator().next();
		for (int i = 0; i < 20; i++) {
			JsonObject copy = seedCar.deepCopy();
			String id = "9" + i;
			copy.addProperty("carId", id);
			// with the seed's one, 20 cars of the city have a plate from elsewhere
			copy.addProperty("plateNo", (i == 0 ? "沪B0000" : "苏B0000") + i);
			copy.addProperty("rent", String.valueOf(9000 + i));
			store.cars.put(id, copy);
			added.add(id);
		}
		int all = carsInCity();
		MainActivity main = main();
		main.findViewById(R.id.r_lay_selectcar).performClick();
		// The first page stops at 20 of the cars.
		idleUntil(() -> rows(main) == 20);
		// a load-more that fails gives its page back: the next one brings the rest
		Interceptor offline = chain -> {
			// Every request made through this interceptor fails.
			throw new IOException("offline");
		};
		through(offline, () -> {
			main.findViewById(R.id.xlistview_footer_content).performClick();
			waitForToast("加载错误");
		});
		main.findViewById(R.id.xlistview_footer_content).performClick();
		// The retried load-more brings every remaining car of the city.
		idleUntil(() -> rows(main) == all);
		pull(list(main));
		// A pull reloads from the first page, back to 20 rows.
		idleUntil(() -> rows(main) == 20);

		main.findViewById(R.id.r_paixu).performClick();
		// This popup reference is used again below, so the test relies on the screen reusing the
		// same sort popup.
		PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// a sort whose load fails leaves the list shown
		ShadowToast.reset();
		through(offline, () -> {
			sort.getContentView().findViewById(R.id.r_pop_time).performClick();
			waitForToast("加载错误");
		});
		assertTrue(list(main).isShown());
		main.findViewById(R.id.r_paixu).performClick();
		sort.getContentView().findViewById(R.id.r_pop_price).performClick();
		assertEquals("price", Config.SELECT_OrderBy);
		// Position 1 is the first car, after the header, and with price order it must be the seed
		// car whose rent is 2000.
		idleUntil(() -> "2000".equals(((CarListInfo.listinfo) list(main).getItemAtPosition(1)).getRent()));
		assertEquals(20, rows(main));

		// exactly 20 cars: the next page comes back empty and the 20 stay
		main.findViewById(R.id.r_paizhao).performClick();
		PopupWindow plate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		plate.getContentView().findViewById(R.id.r_pop_paizhao_notc).performClick();
		// With this plate filter exactly 20 cars match, filling one page.
		idleUntil(() -> list(main).isShown() && rows(main) == 20);
		main.findViewById(R.id.xlistview_footer_content).performClick();
		waitForToast("亲，没有该车辆信息哟");
		assertEquals(20, rows(main));
		ShadowToast.reset();

		// a filter starts again at the first page
		main.findViewById(R.id.r_paizhao).performClick();
		plate.getContentView().findViewById(R.id.r_pop_paizhao_c).performClick();
		// Counts every stored car whose plate starts with 沪; the plate filter must show that many.
		int hu = 0;
		for (JsonObject car : store.cars.values()) {
			hu += car.get("plateNo").getAsString().startsWith("沪") ? 1 : 0;
		}
		int huCars = hu;
		idleUntil(() -> rows(main) == huCars);

		main.findViewById(R.id.r_shaixuan).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.txt_size_seven).performClick();
		more.getContentView().findViewById(R.id.txt_select).performClick();
		// The seven-seat choice is stored as Seat "3", and applying the panel also sets the
		// car-age start and rent end shown.
		assertEquals("3", Config.SELECT_Seat);
		assertEquals("0", Config.SELECT_CarAgeStart);
		assertEquals("20000", Config.SELECT_RentEnd);
		idleUntil(() -> rows(main) == 1);
		main.findViewById(R.id.r_paizhao).performClick();
		plate.getContentView().findViewById(R.id.r_pop_jingying_not).performClick();
		// This plate choice moves the list to city 320500, where none of the filtered cars is
		// found.
		assertEquals("320500", Config.SELECT_CityId);
		waitForToast("亲，没有该车辆信息哟");
		assertEquals(0, rows(main));

		main.findViewById(R.id.txt_chongzhi).performClick();
		// Reset clears the seat and plate filters, and the list is back to one page of 20.
		idleUntil(() -> rows(main) == 20);
		assertEquals("", Config.SELECT_Seat);
		assertEquals("", Config.SELECT_IsHuC);

		// Position 1 is the first car row, after the header.
		list(main).performItemClick(list(main).getChildAt(1), 1, 0);
		Intent detail = started(main);
		assertEquals(CarInfosActivty.class.getName(), startedClass(detail));
		assertTrue(store.cars.containsKey(detail.getStringExtra("carId")));
	}

	@Test
	public void aListRowReusedForACarWithoutPhotoShowsThePlaceholder() {
		MainActivity main = main();
		main.findViewById(R.id.r_lay_selectcar).performClick();
		idleUntil(() -> rows(main) > 0);
		// A car whose photo URL is empty.
		CarListInfo.listinfo noPhoto = new Gson().fromJson("{\"carId\":\"1\",\"carImgUrl\":\"\"}", CarListInfo.listinfo.class);
		AllListAdpater adapter = new AllListAdpater(main, new ArrayList<>(Arrays.asList(
				(CarListInfo.listinfo) list(main).getItemAtPosition(1), noPhoto)));
		View row = adapter.getView(0, null, list(main));
		ImageView img = (ImageView) row.findViewById(R.id.img_car);
		// Waits until the first car's photo has replaced the logo placeholder in the new row.
		idleUntil(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.logo);
		// The row is passed back as convertView for the photo-less car, so the adapter must reuse
		// it.
		assertSame(row, adapter.getView(1, row, list(main)));
		// The reused row must go back to the logo rather than keep the previous car's photo.
		assertEquals(R.drawable.logo, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void profileShowsTheUserAndOpensEachRow() {
		JsonObject user = stubserver.AccountApi.newUser(store, "13900000004", "123456");
		user.addProperty("renter", "1");
		added.add(user.get("userId").getAsString());
		Config.LOGINKEY = user.get("userId").getAsString();
		Config.MOBILE = "13900000004";
		Config.RENTER = "1";
		Config.CAROWNER = "0";
		MainActivity main = main();
		main.findViewById(R.id.r_lay_my).performClick();
		// The profile views exist only after the tab is built, so txt_nick is checked for null
		// before isShown.
		idleUntil(() -> main.findViewById(R.id.txt_nick) != null && main.findViewById(R.id.txt_nick).isShown());
		assertTrue(main.findViewById(R.id.img_my).isSelected());
		assertEquals("13900000004", ((TextView) main.findViewById(R.id.txt_nick)).getText().toString());
		// The add-car row is hidden in the renter view.
		assertEquals(View.GONE, main.findViewById(R.id.r_lay_add).getVisibility());
		main.findViewById(R.id.txt_tozukeshiming).performClick();
		// With RENTER "1", the verification row gives the already-verified toast and starts no
		// screen.
		assertEquals("你已实名认证，无需重复认证", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.r_lay_order).performClick();
		assertEquals(ZKOrderListActivty.class.getName(), startedClass(started(main)));
		main.findViewById(R.id.r_lay_info).performClick();
		assertEquals(ZKJLActivty.class.getName(), startedClass(started(main)));

		// Switching to the owner view relabels the rows and shows the add-car row.
		main.findViewById(R.id.txt_chezhu).performClick();
		assertEquals("车辆订单", ((TextView) main.findViewById(R.id.txt_order)).getText().toString());
		assertEquals("车主实名认证", ((TextView) main.findViewById(R.id.txt_tozukeshiming)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.r_lay_add).getVisibility());
		int[] rowIds = { R.id.txt_tozukeshiming, R.id.r_lay_order, R.id.r_lay_info, R.id.r_lay_add, R.id.r_lay_updatepwd, R.id.r_lay_gywm };
		Class<?>[] screens = { CZSMActivty.class, CZOrderListActivty.class, CZJLActivty.class, AddCarInfoActivty.class,
				UpdatePwdActivty.class, GYWMActivty.class };
		for (int i = 0; i < rowIds.length; i++) {
			main.findViewById(rowIds[i]).performClick();
			// The main looper is idled after each click, so that a start posted by the click has
			// run before it is checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The row index in the message shows which row started the wrong screen.
			assertEquals("row " + i, screens[i].getName(), startedClass(started(main)));
		}
	}
}
