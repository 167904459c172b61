/*
 * Clips the image to a circle that leaves room for the border rings and draws it through the
 * normal ImageView drawing. It then strokes each ring that has a colour around it, the outer ring
 * first. A colour of 0 means no ring, so a fully transparent colour also leaves its ring out.
 */
package com.draderix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draderix.draderix.R;

/**
 * An ImageView shown in a circle, with an outer and an inner border ring of border_thickness in
 * border_outside_color and border_inside_color (a ring is left out when its colour is unset).
 */
public class RoundImageView extends ImageView {

	private int thickness;
	private int insideColor;
	private int outsideColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		thickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
		// Centre-crop scaling fills the whole circle with no gaps.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		// Each ring that is drawn takes thickness pixels off the image radius. Example: 100x100,
		// thickness 4 and both colours give r 50 and an image radius of 42. The outer ring is
		// centred at 48 and covers 46..50, and the inner ring is centred at 44 and covers 42..46.
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		clip.reset();
		clip.addCircle(cx, cy, r - rings * thickness, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Saving and restoring limits the clip to the image, so the rings drawn after it are not
		// cut off.
		canvas.restore();
		float ring = r - thickness / 2f;
		if (outsideColor != 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, ring, paint);
			ring -= thickness;
		}
		if (insideColor != 0) {
			paint.setColor(insideColor);
			canvas.drawCircle(cx, cy, ring, paint);
		}
	}
}
