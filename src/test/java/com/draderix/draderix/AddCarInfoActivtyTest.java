/*
 * Drives the car-publishing screens end to end against the stub server. Each step taps views by
 * id, and next checks and then builds the screen that the previous one started. Results between
 * separately built screens are handed over with receiveResult. The main test triggers each
 * screen's refusal toast before filling it in, then finds the published car in the main list and
 * in the server's store. The second test covers the photo slots of both photo screens.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.draderix.model.CarListInfo;
import com.draderix.util.Config;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCarInfoActivtyTest {
	@Before
	public void setUp() throws Exception {
		// Config is static and the stub server lives for the whole JVM, so each test restores
		// Config's first values and then logs in user 1 again.
		TestSupport.resetConfig();
		TestSupport.server();
		Config.LOGINKEY = "1";
		Config.MOBILE = "13800000001";
		PhotoApps.install();
	}

	@Test
	public void publishesACarThroughTheWizard() {
		AddCarInfoActivty info = Robolectric.buildActivity(AddCarInfoActivty.class).setup().get();
		click(info, R.id.r_lay_next);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_carnum, "沪B54321");
		type(info, R.id.et_year, "2021");
		type(info, R.id.et_price, "3000");
		// The daily estimate follows the price as it is typed; 3000 gives 100 per day.
		assertEquals("￥约100元/天", text(info, R.id.txt_rjz_cz));
		type(info, R.id.et_deposit, "8000");
		type(info, R.id.et_odometer, "2.5");
		type(info, R.id.et_expectLease, "6");

		// brand, series and spec through the pickers: a brand that has no car yet
		assertTrue(TestSupport.server().store.cars.values().stream().noneMatch(c -> c.get("brandId").getAsString().equals("137")));
		click(info, R.id.r_lay_cartype);
		CarTypeActivty brands = next(info, CarTypeActivty.class);
		ListView brandList = (ListView) brands.findViewById(R.id.list_level1);
		TestSupport.idleUntil(() -> brandList.getAdapter() != null);
		// Finds the brand's row by its label, since the row order comes from the server's answer.
		int toyota = 0;
		while (!"丰田".equals(brandList.getAdapter().getItem(toyota))) {
			toyota++;
		}
		brandList.performItemClick(null, toyota, 0);
		SeriesActivty series = next(brands, SeriesActivty.class);
		firstChild(series);
		SpecActivty spec = next(series, SpecActivty.class);
		firstChild(spec);
		// Choosing the spec closes the brand, series and spec screens together, so all three must
		// report finishing before the name is read back.
		TestSupport.idleUntil(() -> brands.isFinishing() && series.isFinishing() && spec.isFinishing());
		assertEquals("丰田  凯美瑞", text(info, R.id.txt_carspecname));

		// the start date: yesterday is refused, tomorrow taken
		Calendar day = Calendar.getInstance();
		// Goes to yesterday first, then adds 2 days to land on tomorrow.
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(info, R.id.lay_startDate, day);
		assertEquals("该日期已过，重新选择！", ShadowToast.getTextOfLatestToast());
		day.add(Calendar.DAY_OF_MONTH, 2);
		pickDate(info, R.id.lay_startDate, day);
		// The month is zero-padded and the day is not, so month 3, day 5 reads -03-5.
		String start = String.format("%d-%02d-%d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH));
		assertEquals(start, text(info, R.id.txt_startDate));

		// the contact and the pickup address
		click(info, R.id.r_lay_caruser);
		AddCarUserActivty user = next(info, AddCarUserActivty.class);
		type(user, R.id.et_name, "李先生");
		type(user, R.id.et_phone, "13900000002");
		click(user, R.id.txt_ok);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		click(user, R.id.r_lay__selectaddress);
		// The address screen is built from the request the contact screen sent; its result intent
		// is passed back by hand further down.
		Intent pick = shadowOf(user).getNextStartedActivity();
		SelectCarAddressActivty address = Robolectric.buildActivity(SelectCarAddressActivty.class, pick).setup().get();
		((ListView) address.findViewById(R.id.list_address)).performItemClick(null, 1, 1);
		// The typed street name is appended to the district picked from row 1, as the address text
		// checked below shows.
		type(address, R.id.et_addname, "漕溪北路88号地下车库");
		click(address, R.id.txt_ok);
		assertTrue(address.isFinishing());
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, shadowOf(address).getResultIntent());
		click(user, R.id.txt_ok);
		// Saving the contact closes its screen, and the first screen then shows the full address.
		TestSupport.idleUntil(() -> user.isFinishing());
		assertEquals("上海市徐汇区漕溪北路88号地下车库", text(info, R.id.txt_address));

		// six document photos
		click(info, R.id.r_lay_next);
		AddCarPicActivty pic = next(info, AddCarPicActivty.class);
		click(pic, R.id.r_lay_next);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		int[] documents = { R.id.img_xingshi_yes, R.id.img_xingshi_no, R.id.img_qiangxian_yes, R.id.img_qiangxian_no,
				R.id.img_shangye_yes, R.id.img_shangye_no };
		// Fills all six slots; the flag is true for the first slot only.
		for (int i = 0; i < documents.length; i++) {
			PhotoApps.pickCropped(pic, documents[i], i == 0);
		}
		click(pic, R.id.r_lay_next);

		// four car photos, seats, gearbox, engine size and equipment
		AddCarPZActivty pz = next(pic, AddCarPZActivty.class);
		// The car-photo screen checks photos before the other choices, so the two refusal toasts
		// come in that order.
		click(pz, R.id.r_lay_next);
		assertEquals("请选择完整图片", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.img_carpic_zheng, R.id.img_carpic_hou, R.id.img_carpic_zhong, R.id.img_carpic_nei }) {
			PhotoApps.pickCropped(pz, id, id == R.id.img_carpic_nei);
		}
		click(pz, R.id.r_lay_next);
		assertEquals("请选择完整信息", ShadowToast.getTextOfLatestToast());
		click(pz, R.id.txt_size_five);
		click(pz, R.id.txt_cartype_zi);
		// These two equipment toggles become the carConfig value checked at the end, comma-joined
		// in this order.
		click(pz, R.id.txt_GPS);
		click(pz, R.id.txt_dingsu);
		click(pz, R.id.r_displacement);
		PaiLiangActivty pl = next(pz, PaiLiangActivty.class);
		click(pl, R.id.r_lay_two);
		// The chosen range appears on the car-photo screen only after its result has been handled,
		// so the test waits for the text.
		TestSupport.idleUntil(() -> "1.6L-2.0L".equals(text(pz, R.id.txt_displacement)));
		click(pz, R.id.r_lay_next);

		// the description, then the upload
		AddRemarkActivty remark = next(pz, AddRemarkActivty.class);
		click(remark, R.id.r_lay_ok);
		assertEquals("写点说明吧...", ShadowToast.getTextOfLatestToast());
		type(remark, R.id.et_remark, "新车，车况很好");
		// Key 999 is not a user on the stub server, so the first upload is refused and the same
		// screen retries with user 1.
		Config.LOGINKEY = "999";
		click(remark, R.id.r_lay_ok);
		TestSupport.waitForToast("上传失败:用户不存在");
		Config.LOGINKEY = "1";
		click(remark, R.id.r_lay_ok);
		TestSupport.waitForToast("上传成功");
		TestSupport.idleUntil(() -> remark.isFinishing() && pz.isFinishing() && pic.isFinishing() && info.isFinishing());

		// the new car heads the car list (newest first), with its photo
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.r_lay_selectcar);
		ListView list = (ListView) main.findViewById(R.id.select_listview);
		// The count includes the list's header and footer views, so this waits for at least one
		// real row, which sits at index getHeaderViewsCount().
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		CarListInfo.listinfo row = (CarListInfo.listinfo) list.getItemAtPosition(list.getHeaderViewsCount());
		JsonObject car = TestSupport.server().store.cars.get(row.getCarId());
		assertEquals("沪B54321", car.get("plateNo").getAsString());
		assertEquals("凯美瑞", row.getSeriesName());
		assertEquals("1", car.get("ownerId").getAsString());
		assertEquals("310104", car.get("districtId").getAsString());
		assertEquals(start, car.get("startDate").getAsString());
		assertEquals("GPS,定速巡航", car.get("carConfig").getAsString());
		assertEquals(4, car.getAsJsonArray("carImgs").size());
		String img = row.getCarImgUrl();
		// The stored file's key is the last path segment of the row's image URL.
		assertTrue(TestSupport.server().store.files.get(img.substring(img.lastIndexOf('/') + 1)).length > 0);
		// The stub store outlives this test, so the car is removed to leave it as it was.
		TestSupport.server().store.cars.remove(row.getCarId());
	}

	@Test
	public void photoSlotsTakeOnlyAPictureAndOutliveARebuiltScreen() throws Exception {
		photoSlots(AddCarPicActivty.class, "请填写完整信息", R.id.txt_xingshi_yes, R.id.img_xingshi_yes, R.id.img_xingshi_no,
				R.id.img_qiangxian_yes, R.id.img_qiangxian_no, R.id.img_shangye_yes, R.id.img_shangye_no);
		photoSlots(AddCarPZActivty.class, "请选择完整图片", R.id.txt_carpic_zheng, R.id.img_carpic_zheng, R.id.img_carpic_hou,
				R.id.img_carpic_zhong, R.id.img_carpic_nei);
	}

	/** slots[0] gets answers without a picture, two quick shots, then the screen is rebuilt while the camera is open. */
	private static void photoSlots(Class<? extends Activity> screen, String incomplete, int hint, int... slots) throws Exception {
		// The controller is kept so the same screen can be recreated later.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity a = controller.get();
		for (Intent answer : new Intent[] { null, new Intent().setData(Uri.parse("content://media/external/images/media/7")) }) {
			// Neither the missing intent nor this media URI fills slot 0; the incomplete toast
			// after every other slot is filled shows that.
			shadowOf(a).receiveResult(open(a, slots[0], R.id.layout_choose), Activity.RESULT_OK, answer);
		}
		for (int i = 1; i < slots.length; i++) {
			PhotoApps.pickCropped(a, slots[i], false);
		}
		click(a, R.id.r_lay_next);
		assertEquals(incomplete, ShadowToast.getTextOfLatestToast());
		Intent first = open(a, slots[0], R.id.layout_photo);
		// The two camera requests must still name different output files when taken within the
		// same second.
		Thread.sleep(5); // two shots in the same second
		Intent second = open(a, slots[0], R.id.layout_photo);
		Uri file = second.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(first.getParcelableExtra(MediaStore.EXTRA_OUTPUT), file);
		// The camera result goes to the rebuilt instance, which must still know slot 0 and its
		// file: its crop request reads that file, and the 360 by 270 bitmap in data fills the slot
		// and hides its hint.
		a = controller.recreate().get();
		shadowOf(a).receiveResult(second, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(file, crop.getData());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(360, 270, Bitmap.Config.ARGB_8888)));
		assertEquals(View.GONE, a.findViewById(hint).getVisibility());
	}

	/** Taps the photo slot, then the popup's camera or gallery row; returns the request it started. */
	private static Intent open(Activity a, int slot, int row) {
		click(a, slot);
		// The popup is the latest one the application's shadow recorded.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the first choice of the first group once the list has loaded. */
	private static void firstChild(Activity a) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.exlistview);
		TestSupport.idleUntil(() -> list.getExpandableListAdapter() != null);
		// Flat position 0 is the group row itself, so position 1 is the first child once the group
		// is expanded.
		list.expandGroup(0);
		list.performItemClick(null, 1, 0);
	}

	private static void pickDate(Activity a, int row, Calendar day) {
		click(a, row);
		// The date row opens a dialog with a DatePicker; the positive button applies the date, and
		// idling runs any toast it posts.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails at once when the previous screen started a different activity than the test
		// expects.
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return (T) Robolectric.buildActivity(screen, i).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs the work the click posted to the main thread before the test reads toasts or
		// texts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
