/*
 * Draws 27 index labels evenly down the view and turns the y of a touch into a label index. choose
 * holds the highlighted index, or -1 while no finger is down, and onDraw reads it to colour that
 * label. A change of index calls the listener once and updates the optional pop-up TextView.
 * Lifting or cancelling the touch clears the highlight, the background and the pop-up.
 */
package com.draderix.util.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draderix.draderix.R;

/**
 * The A-Z bar beside a list: touching or sliding over a letter tells the listener and shows the
 * letter in the given TextView until the finger lifts.
 */
public class SideBar extends View {

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sidebar_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slot, with its baseline half the leftover space above the
		// bottom of the slot. With a 540 px height and 14 px text, each slot is 20 px and the
		// baseline of A is at 17.
		float singleHeight = getHeight() / (float) b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
			canvas.drawText(b[i], getWidth() / 2f, singleHeight * (i + 1) - (singleHeight - paint.getTextSize()) / 2,
					paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The touch's share of the height picks the slot, so y 100 of 540 gives 100/540*27 = 5,
		// the letter F. Truncation toward zero maps a point just above the top to A. Farther
		// outside the bar the index leaves 0..26 and is ignored below.
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.drawable.sidebar_background);
			// The listener fires only when the index changes, so sliding within one letter calls
			// it once.
			if (c != choose && c >= 0 && c < b.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Returning true keeps the whole gesture here, so the move and up events keep arriving.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
