/*
 * A view whose width inside a RelativeLayout is set by setRate as a fraction of a base width read
 * from its layout attributes.
 */
package clean.antivirus.view.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import clean.antivirus.res.attr.StyleAttributes;

public class BatteryView extends View {

	private float rate = 1;
	private int baseWidth = 0;

	public BatteryView(Context context) {
		this(context, null, 0);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		try {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.Styleable.def);
			// The first attribute of the styleable array is read as a layout dimension, 100 when
			// absent; if reading fails the base stays 0, so every width becomes 0.
			baseWidth = a.getLayoutDimension(0, 100);
			a.recycle();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored rate only moves down, and only by more than 0.01: from 1, setRate(0.5) gives
	 * width baseWidth*0.5, and a later setRate(0.8) keeps 0.5. The parent must be a RelativeLayout
	 * and layout params must already exist.
	 */
	public void setRate(float rate) {
		if (this.rate - rate > 0.01) {
			this.rate = rate;
		}

		ViewGroup.LayoutParams lp = getLayoutParams();
		((RelativeLayout.LayoutParams) lp).width = (int) (baseWidth * this.rate);
		setLayoutParams(lp);
	}

}
