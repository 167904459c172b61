/*
 * Builds an image carousel on a ViewPager. The constructor makes one dot per ADBean and installs
 * an adapter that creates an ImageView per page and loads its URL through the shared ImageLoader.
 * A page listener keeps the marked dot in step with the selected page. startViewPager posts a
 * Runnable on the main-thread handler that advances one page per interval and then reposts itself.
 */
package com.draderix.viewpage.utils;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draderix.draderix.R;
import com.draderix.util.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image carousel: one page per ADBean in the ViewPager, loaded from its URL, with one dot per
 * page in the dot container (the current page's dot marked). startViewPager turns the pages on
 * their own, wrapping round, until the activity finishes.
 */
public class TuTu {

	private ViewPager viewPager;
	private Context context;
	private List<ADBean> list;
	private ImageView[] dots;
	/**
	 * Bound to the main looper, so the auto-advance Runnable always touches the ViewPager on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public TuTu(ViewPager viewPager, LinearLayout dotContainer, Context context, List<ADBean> list) {
		this.viewPager = viewPager;
		this.context = context;
		this.list = list;
		float density = context.getResources().getDisplayMetrics().density;
		// Clearing first lets the same container take a new carousel without leftover dots.
		dotContainer.removeAllViews();
		dots = new ImageView[list.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(context);
			// Each dot is 8 dp square with 4 dp on either side; at density 2 that is 16 px with 8
			// px margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
			lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
			dotContainer.addView(dots[i], lp);
		}
		viewPager.setAdapter(new ADAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The page listener fires only on changes, so page 0's dot is marked by hand; with an
		// empty list there are no dots and nothing is marked.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == position ? R.drawable.point_select : R.drawable.oval_big);
		}
	}

	public void startViewPager(final long interval) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ends the chain without reposting when there are no pages, which avoids a modulo
				// by zero, or once the hosting activity is finishing.
				if (list.isEmpty() || (context instanceof Activity && ((Activity) context).isFinishing())) {
					return;
				}
				// Wraps from the last page to the first: with 3 pages, page 2 gives (2 + 1) % 3 =
				// 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % list.size());
				handler.postDelayed(this, interval);
			}
		}, interval);
	}

	private class ADAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), image, ImageLoadOptions.getOptions());
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
