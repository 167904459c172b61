/*
 * Tests CarInfosActivty, the full car detail, and holds helpers that the other detail tests
 * import. open builds a screen with a carId extra and idles until a given content view turns
 * visible. text reads a TextView's text, and NO_COMMENT_LIST strips the comment list from the
 * server's detail answer. The test checks the fields, the counts of dots, description cells,
 * comments and recommendations, and the title's alpha as the scroll view moves. It then checks the
 * order intent's extras and a recommended row's carId. Finally it reopens the screen and places an
 * order while the interceptor is in place.
 */
package com.draderix.draderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarInfosActivtyTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetConfig();
	}

	/** Opens a detail screen on the car and waits until its content shows. */
	static <T extends android.app.Activity> T open(Class<T> screen, String carId, int content) {
		TestSupport.server();
		T a = Robolectric.buildActivity(screen, new Intent().putExtra("carId", carId)).setup().get();
		// Each detail screen has its own content view (lay_all, lin_allview), which turns visible
		// once the detail has loaded.
		TestSupport.idleUntil(() -> a.findViewById(content).getVisibility() == View.VISIBLE);
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A car detail answer as a server sends it for a car with no comments: no comment list at all. */
	static final Interceptor NO_COMMENT_LIST = chain -> {
		Response r = chain.proceed(chain.request());
		// An OkHttp body can be read only once, so the JSON is parsed from that single read.
		JsonObject answer = new JsonParser().parse(r.body().string()).getAsJsonObject();
		answer.remove("commentList");
		// A new body is built from the edited JSON, with the original content type kept.
		return r.newBuilder().body(ResponseBody.create(r.body().contentType(), answer.toString())).build();
	};

	@Test
	public void showsCarFadesTitleAndOrders() {
		JsonObject car = TestSupport.server().store.cars.get("101");
		// addComment returns the car's total comment count, including the one just added, which
		// the comment list must match.
		int comments = CarPingJiaActivtyTest.addComment("101", "车很干净");
		CarInfosActivty a = open(CarInfosActivty.class, "101", R.id.lin_allview);
		// Brand and series are joined with two spaces.
		assertEquals(car.get("brandName").getAsString() + "  " + car.get("seriesName").getAsString(), text(a, R.id.txt_carname));
		assertEquals("￥6000/月", text(a, R.id.txt_price));
		assertEquals("按月付款", text(a, R.id.txt_paymode));
		assertEquals("1.6L-2.0L", text(a, R.id.txt_pailiang));
		assertEquals("自动挡", text(a, R.id.txt_tran));
		assertEquals("车况良好，按时保养", text(a, R.id.txt_miaoshu));
		assertEquals(4, ((LinearLayout) a.findViewById(R.id.ll_dian)).getChildCount());
		assertEquals(3, ((GridView) a.findViewById(R.id.grid_carDesc)).getAdapter().getCount());
		assertEquals(comments, ((ListView) a.findViewById(R.id.commentlist)).getAdapter().getCount());
		assertEquals(4, ((ListView) a.findViewById(R.id.recommendList)).getAdapter().getCount());

		View title = a.findViewById(R.id.r_bgback);
		// At the top of the scroll the title background is fully transparent.
		assertEquals(0, title.getBackground().getAlpha());
		a.findViewById(R.id.scrollview).scrollTo(0, 255);
		// A 255-pixel scroll must give alpha 100.
		assertEquals(100, title.getBackground().getAlpha());

		a.findViewById(R.id.btn_tijiao).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivty.class.getName(), order.getComponent().getClassName());
		assertEquals("101", order.getStringExtra("carid"));
		assertEquals("6000", order.getStringExtra("price"));
		// The deposit extra comes from the detail answer along with the price and the first photo.
		assertEquals("10000", order.getStringExtra("deposit"));
		assertEquals(car.getAsJsonArray("carImgs").get(0).getAsString(), order.getStringExtra("img_smcar"));

		((ListView) a.findViewById(R.id.recommendList)).performItemClick(null, 1, 0);
		// Recommendation row 1 is car 103.
		assertEquals("103", shadowOf(a).getNextStartedActivity().getStringExtra("carId"));

		// no comment list: the order still gets the car, and the recommendations still show
		TestSupport.through(NO_COMMENT_LIST, () -> {
			CarInfosActivty b = open(CarInfosActivty.class, "101", R.id.lin_allview);
			assertEquals(4, ((ListView) b.findViewById(R.id.recommendList)).getAdapter().getCount());
			// Ordering must still work when the detail answer has no commentList key at all.
			b.findViewById(R.id.btn_tijiao).performClick();
			Intent o = shadowOf(b).getNextStartedActivity();
			assertEquals("6000", o.getStringExtra("price"));
			assertEquals("10000", o.getStringExtra("deposit"));
		});
	}
}
