/*
 * Turns vertical finger travel in onTouchEvent into one of two things: the header content's
 * height, when pulled down at the top, or the footer content's bottom margin, when pulled up at
 * the end. On release, a header taller than its 60 dp rest height starts a refresh, and a footer
 * margin beyond 50 dp starts a load; each calls the listener once. pullRefreshing and pullLoading
 * block further starts until stopRefresh or stopLoadMore clears them.
 */
package com.draderix.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draderix.draderix.R;

/**
 * A ListView with a pull-down header that asks its listener to refresh and a footer (pulled up or
 * clicked) that asks it to load more. The header is always list header 0, so the callers' own
 * items start at position 1. stopRefresh and stopLoadMore end the two states.
 */
public class XListView extends ListView {

	/**
	 * Finger travel is divided by this, so 90 px of drag moves the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks that no DOWN has been seen, so the first MOVE after it counts as zero travel
	 * instead of a jump.
	 */
	private float lastY = -1;
	private IXListViewListener mListener;

	private View headerContent;
	private TextView headerHint;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;

	private LinearLayout footerView;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private int pullLoadDistance;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// headerHeight is both the height the header holds while refreshing and the threshold for
		// release-to-refresh; pullLoadDistance is the footer's threshold.
		headerHeight = (int) (60 * density);
		pullLoadDistance = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed, and adding it as not selectable keeps it out of item
		// clicks.
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until setPullLoadEnable(true), since enablePullLoad starts
		// false.
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps a second setAdapter from adding the footer again; it is added before
		// super.setAdapter so the list wraps the adapter with it.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			// Disabling also drops an unfinished load, so a later enable can start a new one.
			pullLoading = false;
		}
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooter(false);
	}

	public void stopRefresh() {
		// Calls outside a refresh do nothing, so they cannot collapse a header the user is still
		// pulling.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			showFooter(false);
		}
	}

	private int headerVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights from upward drags are clamped to 0; any height above headerHeight flips
		// the arrow and shows the ready hint, e.g. 130 px against a 120 px rest height at density
		// 2.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		headerProgress.setVisibility(pullRefreshing ? View.VISIBLE : View.GONE);
		headerArrow.setVisibility(pullRefreshing ? View.GONE : View.VISIBLE);
		boolean ready = lp.height > headerHeight;
		headerArrow.setRotation(ready ? 180 : 0);
		headerHint.setText(pullRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	/**
	 * The footer's pull lives only in this bottom margin; no field keeps it.
	 */
	private int footerPull() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		footerContent.setLayoutParams(lp);
		showFooter(lp.bottomMargin > pullLoadDistance);
	}

	private void showFooter(boolean ready) {
		footerProgress.setVisibility(pullLoading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(pullLoading ? View.GONE : View.VISIBLE);
		footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderHeight(headerHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the click path and the release path: nothing starts while a load runs or
		// while loading is disabled.
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		showFooter(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used, so the list's own scrolling does not change the measured
			// travel.
			float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header pull applies only with the header at the top and either already open or
			// the finger moving down; returning true keeps the list from scrolling at the same
			// time, and setSelection(0) holds the header in view.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull() > 0 || deltaY < 0)) {
				// Moving up gives a negative delta, so subtracting it grows the margin: a 45 px
				// upward move adds 25 px.
				setFooterPull(footerPull() - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the gesture and resolves both pulls.
			lastY = -1;
			if (!pullRefreshing && headerVisibleHeight() > 0) {
				if (enablePullRefresh && headerVisibleHeight() > headerHeight) {
					startRefresh();
				} else {
					// A header left at or below headerHeight, or one pulled with refresh disabled,
					// springs back to 0.
					setHeaderHeight(0);
				}
			}
			if (footerPull() > 0) {
				// The decision is read before setFooterPull(0) resets the margin it depends on.
				boolean load = footerPull() > pullLoadDistance;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
