/*
 * Shrinks the drawn text size until the current text fits the view's width, and goes back to the
 * original size whenever the text changes. The constructor records the starting size and a minimum
 * taken from the minTextSize attribute, which defaults to 9dp. onTextChanged restores the size and
 * clears fitted, and the next onDraw measures the text and steps the size down before drawing.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ralrilin.security.res.R;
import com.ralrilin.security.util.ViewFinder;

public class AutoFitTextView extends TypefacedTextView {

	private float defaultTextSize = -1;
	private float minTextSize;
	/**
	 * Set true only once the text has been found too wide, so text that already fits is measured
	 * again on each draw.
	 */
	private boolean fitted = false;

	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultTextSize = getTextSize();

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AutoFitTextView, 0, 0);
		try {
			minTextSize = array.getDimension(R.styleable.AutoFitTextView_minTextSize, ViewFinder.dpToPx(context, 9.0f));
		} finally {
			array.recycle();
		}
	}

	// Shrinks the text size one pixel at a time until the text fits the available width or the minimum size is reached.
	private void fitTextToWidth(String content, int width) {
		if (width <= 0) return;

		Paint testPaint = new Paint();
		testPaint.set(this.getPaint());

		// Padding comes off the available width: a 300px view with 10px on each side leaves 280px
		// for the text.
		width -= getPaddingLeft() + getPaddingRight();

		float thisWidth = width;
		float[] widths = new float[content.length()];

		Rect bounds = new Rect();
		testPaint.getTextBounds(content, 0, content.length(), bounds);
		int textWidth = bounds.width();
		float textSize = getTextSize();

		while (textWidth >= thisWidth) {
			fitted = true;
			// The loop ends once the size has dropped below the minimum, even if the text is still
			// wider than the view.
			if (textSize < minTextSize) {
				break;
			}
			testPaint.setTextSize(--textSize);
			int length = testPaint.getTextWidths(content, widths);
			textWidth = 0;
			for (int i = 0; i < length; i++) {
				if (i < widths.length) {
					textWidth += widths[i];
				}
			}
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int after) {
		fitted = false;

		if (defaultTextSize > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
		}
		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!fitted) fitTextToWidth(getText().toString(), getWidth());
		super.onDraw(canvas);
	}
}
