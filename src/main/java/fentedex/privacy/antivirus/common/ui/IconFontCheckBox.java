/*
 * Makes an icon-font text view act as a checkbox. setChecked swaps the glyph text between a marked
 * string and a blank outline string and refreshes the drawable state, which then includes
 * state_checked while the box is checked.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.ralrilin.security.res.R;

public class IconFontCheckBox extends IconFontTextView implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked;

	public IconFontCheckBox(Context context) {
		super(context);
	}

	public IconFontCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int[] onCreateDrawableState(final int extraSpace) {
		// One extra slot is requested so that state_checked can be merged in without overflowing
		// the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean theChecked) {
		checked = theChecked;
		setText(checked ? R.string.iconfont_checkbox_marked : R.string.iconfont_checkbox_blank_outline);
		refreshIcon();
		refreshDrawableState();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
