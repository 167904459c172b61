/*
 * While started, draws two 100-degree arcs half a turn apart, each with a shadow copy shifted down
 * and right. angle moves 10 degrees per frame and the next frame is posted 16 ms later. stop()
 * makes onDraw return early so no further frame is posted, and start() begins the loop again;
 * angle is kept between runs.
 */
package com.draderix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.draderix.draderix.R;

/**
 * Loading indicator: two arcs turning around the centre, with a grey shadow offset by
 * shadow_position. It turns between start() and stop().
 */
public class RotateLoading extends View {

	private Paint paint;
	private RectF box = new RectF();
	private RectF shadowBox = new RectF();
	private int width;
	private int shadowPosition;
	private int color;
	private float angle;
	private boolean started;

	public RotateLoading(Context context) {
		this(context, null);
	}

	public RotateLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading);
		width = a.getDimensionPixelSize(R.styleable.RotateLoading_loading_width, (int) (3 * density));
		color = a.getColor(R.styleable.RotateLoading_loading_color, Color.WHITE);
		shadowPosition = a.getInt(R.styleable.RotateLoading_shadow_position, 2);
		a.recycle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insetting by the stroke width plus the shadow offset keeps the shifted shadow inside the
		// view: width 3, offset 2 and a 100 px view give a box of 5..95 and a shadow box of 7..97.
		int pad = width + shadowPosition;
		box.set(pad, pad, w - pad, h - pad);
		shadowBox.set(pad + shadowPosition, pad + shadowPosition, w - pad + shadowPosition, h - pad + shadowPosition);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!started) {
			return;
		}
		// The shadow is drawn first, in a faint translucent black, so the coloured arcs lie on top
		// of it.
		paint.setColor(Color.parseColor("#1a000000"));
		canvas.drawArc(shadowBox, angle, 100, false, paint);
		canvas.drawArc(shadowBox, angle + 180, 100, false, paint);
		paint.setColor(color);
		canvas.drawArc(box, angle, 100, false, paint);
		canvas.drawArc(box, angle + 180, 100, false, paint);
		// The step is counted per frame, not per unit of time, so the spin speed follows the frame
		// rate; at one frame every 16 ms it is about 625 degrees a second.
		angle = (angle + 10) % 360;
		postInvalidateDelayed(16);
	}

	public void start() {
		started = true;
		invalidate();
	}

	public void stop() {
		started = false;
		invalidate();
	}
}
