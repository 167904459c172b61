/*
 * Animates a 90-degree arc around a circle by redrawing itself. onSizeChanged fixes the square
 * bounds once per size. Each onDraw moves angle by the time elapsed since the last frame and,
 * while the view is visible, asks for the next frame about 16 ms later. Attributes are read once
 * in the constructor, with defaults scaled by density.
 */
package com.draderix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.draderix.draderix.R;

/**
 * A spinning bar on a rim, shown while a screen waits for its data: a bar of matProg_barWidth in
 * matProg_barColor turns at matProg_spinSpeed (degrees per second) on a rim of matProg_rimWidth in
 * matProg_rimColor, within matProg_circleRadius (or the whole view with matProg_fillRadius).
 */
public class ProgressWheel extends View {

	private int circleRadius;
	private boolean fillRadius;
	private int barWidth;
	private int rimWidth;
	private float spinSpeed;
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();
	private float angle;
	private long lastTime;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius, (int) (28 * density));
		fillRadius = a.getBoolean(R.styleable.ProgressWheel_matProg_fillRadius, false);
		barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, (int) (4 * density));
		rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, (int) (4 * density));
		// The attribute is given in turns per second, so the default 0.75 becomes 270 degrees per
		// second.
		spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, 0.75f) * 360;
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_matProg_barColor, Color.rgb(0xff, 0x66, 0x00)));
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_matProg_rimColor, Color.TRANSPARENT));
		a.recycle();
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Subtracting barWidth keeps the stroke inside the view. Example: a 200x120 view with
		// barWidth 4 and circleRadius 28 gives r = min(56, 28) = 28 and bounds 72..128 by 32..88;
		// with fillRadius set, r stays 56.
		float r = Math.min(w, h) / 2f - barWidth;
		if (!fillRadius) {
			r = Math.min(r, circleRadius);
		}
		bounds.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		if (lastTime != 0) {
			// Using elapsed time keeps the speed the same at any frame rate: 16 ms at 270 degrees
			// per second is 4.32 degrees. The first frame only records the time, and the modulo
			// keeps angle below 360.
			angle = (angle + spinSpeed * (now - lastTime) / 1000f) % 360;
		}
		lastTime = now;
		canvas.drawArc(bounds, 360, 360, false, rimPaint);
		// Canvas angles start at 3 o'clock, so the arc ends at angle measured from 12 o'clock.
		canvas.drawArc(bounds, angle - 90, 90, false, barPaint);
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(16);
		}
	}
}
