/*
 * Draws icon-font text in two colors, color1 on the left half and color2 on the right, with an
 * optional shadow read from the standard shadow attributes. The constructors read the colors and
 * the shadow. When both colors are set and differ, onDraw paints through a horizontal
 * LinearGradient as wide as the view; otherwise the view draws as plain single-colored text. A
 * later setTextColor call turns the two-color mode off.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.ralrilin.security.res.R;

public class BiColorIconFontTextView extends IconFontTextView {

	private Integer color1 = null;
	private Integer color2 = null;
	private boolean useGradient = false;
	private int shadowColor = -1;
	private float shadowRadius = 0;
	private float shadowDx = 0;
	private float shadowDy = 0;

	public BiColorIconFontTextView(Context context) {
		super(context);
		initColors(context, null, 0);
		initShadow(context, null, 0);
	}

	public BiColorIconFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context, attrs, 0);
		initShadow(context, attrs, 0);
	}

	public BiColorIconFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context, attrs, defStyle);
		initShadow(context, attrs, defStyle);
	}

	/**
	 * Only two distinct colors turn the gradient on; one color alone, or two equal ones, becomes
	 * the plain text color instead, so color1 red with no color2 just gives red text.
	 */
	private void initColors(Context context, AttributeSet attrs, int defStyle) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BiColorIconFontTextView, defStyle, 0);

		try {

			if (array.hasValue(R.styleable.BiColorIconFontTextView_color1))
				color1 = array.getColor(R.styleable.BiColorIconFontTextView_color1, getCurrentTextColor());

			if (array.hasValue(R.styleable.BiColorIconFontTextView_color2))
				color2 = array.getColor(R.styleable.BiColorIconFontTextView_color2, getCurrentTextColor());

			if (color1 == null && color2 == null) {
				useGradient = false;
				return;
			}

			if (color1 == null) {
				setTextColor(color2);
				useGradient = false;
				return;
			}

			if (color2 == null) {
				setTextColor(color1);
				useGradient = false;
				return;
			}

			if (color1.intValue() == color2.intValue()) {
				setTextColor(color1);
				useGradient = false;
				return;
			}

			// This must stay the last step, because the setTextColor overrides clear useGradient
			// and any color call made after it would turn the gradient off again.
			useGradient = true;

		} finally {
			array.recycle();
		}
	}

	private void initShadow(Context context, AttributeSet ats, int defStyle) {
		final TypedArray array = context.obtainStyledAttributes(ats, new int[] { android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
				android.R.attr.shadowRadius }, defStyle, 0);
		try {
			// Missing attributes give a white shadow with zero radius and zero offsets, and a zero
			// radius skips the shadow pass in onDraw.
			shadowColor = array.getColor(0, Color.WHITE);
			shadowDx = array.getFloat(1, 0);
			shadowDy = array.getFloat(2, 0);
			shadowRadius = array.getFloat(3, 0);
		} finally {
			array.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!useGradient) {
			super.onDraw(canvas);
			return;
		}

		// Draw the shadow in a separate pass, since it would otherwise pick up the gradient shader.
		if (shadowRadius > 0) {
			getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
			getPaint().setShader(null);
			super.onDraw(canvas);
		}

		// The shadow layer is cleared before the gradient pass, so only the unshaded pass above
		// draws the shadow.
		getPaint().clearShadowLayer();
		// Hard stop in the middle: left half in color1, right half in color2.
		final Shader textShader = new LinearGradient(0, 0, getWidth(), 0, new int[] { color1, color1, color2, color2 }, new float[] { 0, 0.5005f, 0.5004f, 1 },
				Shader.TileMode.CLAMP);
		getPaint().setShader(textShader);
		super.onDraw(canvas);
	}

	/**
	 * Both overloads clear useGradient, so an explicit color replaces the two-color rendering.
	 */
	@Override
	public void setTextColor(ColorStateList colors) {
		useGradient = false;
		super.setTextColor(colors);
	}

	@Override
	public void setTextColor(int color) {
		useGradient = false;
		super.setTextColor(color);
	}
}
