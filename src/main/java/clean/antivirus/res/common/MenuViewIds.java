package clean.antivirus.res.common;

import com.phone.cleaner.browser.free.app.R;

/**
 * View ids that screens look up by name through reflection.
 */
public final class MenuViewIds {

    private MenuViewIds() {
    }

    public static final class Ids {
        public static final int rlay_menu0 = R.id.rlay_menu0;
        public static final int rlay_menu1 = R.id.rlay_menu1;
        public static final int rlay_menu2 = R.id.rlay_menu2;
        public static final int rlay_menu3 = R.id.rlay_menu3;
        public static final int tv_menu0 = R.id.tv_menu0;
        public static final int tv_menu1 = R.id.tv_menu1;
        public static final int tv_menu2 = R.id.tv_menu2;
        public static final int tv_menu3 = R.id.tv_menu3;
        public static final int iv_menu0 = R.id.iv_menu0;
        public static final int iv_menu1 = R.id.iv_menu1;
        public static final int iv_menu2 = R.id.iv_menu2;
        public static final int iv_menu3 = R.id.iv_menu3;

        private Ids() {
        }
    }
}
