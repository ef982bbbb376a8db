package clean.antivirus.res.styleable;

import com.phone.cleaner.browser.free.app.R;

/**
 * Styleable attribute sets of the animation views.
 */
public final class StyleAttributes {

    private StyleAttributes() {
    }

    public static final class FlyViewStyle {
        /**
         * Index 0: horizontal travel of the rocket, index 1: vertical travel.
         */
        public static final int[] def = R.styleable.FlyView;

        private FlyViewStyle() {
        }
    }
}
