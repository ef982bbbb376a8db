/*
 * Base activity that stores the support fragment manager after the layout is built, plus the tag
 * of the page now shown, for subclasses that swap fragments.
 */
package clean.antivirus.ui.base;

import android.view.View;

public abstract class FragmentHost extends BaseActivity implements View.OnClickListener {

    protected String currentTag = null;
    protected androidx.fragment.app.FragmentManager fragmentManager;

    @Override
    protected void initLayout(String name, int layoutId) {
        super.initLayout(name, layoutId);
        this.fragmentManager = this.getSupportFragmentManager();
    }
}
