/*
 * Keeps two positions on a 0..100 scale, with progressLow never above progressHigh, and maps them
 * to x along a track inset by the thumb radius from each padded edge. A press picks the nearer
 * thumb, and move events drag it and report the new range. onDraw paints the grey track, the
 * orange span and both thumbs from the current values.
 */
package com.draderix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a range on 0..100. The listener hears the range once the bar is
 * laid out (the full range at first) and on every move of a thumb.
 */
public class SeekBarPressure extends View {

	public static final double MAX = 100;

	private OnSeekBarChangeListener mListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double progressLow = 0;
	private double progressHigh = MAX;
	private float radius;
	private boolean dragLow;

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for one thumb diameter plus padding, and the width takes whatever size
		// the parent offers.
		int height = resolveSize((int) (radius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The range is reported after each layout that changes the bounds, so a listener set
		// before layout hears the starting 0 and 100.
		if (changed && mListener != null) {
			mListener.onProgressChanged(this, progressLow, progressHigh);
		}
	}

	private float start() {
		return getPaddingLeft() + radius;
	}

	private float length() {
		// The floor of 1 keeps the division in onTouchEvent finite when the view is narrower than
		// both thumbs.
		return Math.max(1, getWidth() - getPaddingRight() - radius - start());
	}

	private float xOf(double progress) {
		return (float) (start() + length() * progress / MAX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(radius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(start(), y, start() + length(), y, paint);
		paint.setColor(Color.rgb(0xff, 0x66, 0x00));
		canvas.drawLine(xOf(progressLow), y, xOf(progressHigh), y, paint);
		canvas.drawCircle(xOf(progressLow), y, radius, paint);
		canvas.drawCircle(xOf(progressHigh), y, radius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Turns the touch x into a clamped progress. With radius 24, no padding and width 500, the
		// track starts at 24 and is 452 px long, so x 250 gives 50.
		double progress = Math.max(0, Math.min(MAX, (event.getX() - start()) * MAX / length()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb wins and a tie goes to the high thumb, except when the thumbs
			// overlap and the touch is to their left: then the low thumb is taken so it can move
			// left. Example: low and high at 30 with a touch at 20 drags low; a touch at 40 drags
			// high.
			dragLow = Math.abs(progress - progressLow) < Math.abs(progress - progressHigh)
					|| (progressLow == progressHigh && progress < progressLow);
			// This stops a scrolling parent from taking the gesture in the middle of a drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onProgressBefore();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragLow) {
				// A press alone never moves a thumb, only move events do, and the clamps stop each
				// thumb at the other one.
				progressLow = Math.min(progress, progressHigh);
			} else {
				progressHigh = Math.max(progress, progressLow);
			}
			if (mListener != null) {
				mListener.onProgressChanged(this, progressLow, progressHigh);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onProgressAfter();
			}
			break;
		}
		return true;
	}

	public interface OnSeekBarChangeListener {
		void onProgressBefore();

		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

		void onProgressAfter();
	}
}
