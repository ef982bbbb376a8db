package clean.antivirus.res.attr;

import com.phone.cleaner.browser.free.app.R;

/**
 * Styleable attribute sets of the battery views.
 */
public final class StyleAttributes {

    private StyleAttributes() {
    }

    public static final class Styleable {
        /**
         * Index 0: the full width of the battery level bar.
         */
        public static final int[] def = R.styleable.BatteryView;

        private Styleable() {
        }
    }
}
