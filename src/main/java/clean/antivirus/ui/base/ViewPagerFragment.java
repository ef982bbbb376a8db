package clean.antivirus.ui.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses fill pageFragments before calling initLayout. The adapter reads the list live, so it
 * must hold every page before the pager is attached.
 */
public abstract class ViewPagerFragment extends BaseActivity implements View.OnClickListener {
    protected class PageAdapter extends androidx.fragment.app.l {
        @Override
        public androidx.fragment.app.c a(int position) {
            return this.getPage(position);
        }

        public PageAdapter(androidx.fragment.app.i fm) {
            super(fm);
        }

        @Override
        public int b() {
            return pageFragments.size();
        }

        public BaseFragment getPage(int position) {
            return pageFragments.get(position);
        }

    }

    protected class PageChangeListener implements ViewPager.f {
        @Override
        public void a(int position, float offset, int offsetPixels) {
        }

        @Override
        public void b(int state) {
        }

        /**
         * Swipes go through selectTab, so subclass tab styling follows the pager.
         */
        @Override
        public void a(int position) {
            selectTab(position);
        }
    }

    protected int currentTab = 0;

    protected PageAdapter pagerAdapter;
    protected List<BaseFragment> pageFragments = new ArrayList<BaseFragment>();
    protected androidx.fragment.app.i transactionManager;
    protected ViewPager viewPager;

    @Override
    protected void initLayout(String name, int layoutId) {
        super.initLayout(name, layoutId);
        this.transactionManager = this.m();
        this.pagerAdapter = new PageAdapter(this.transactionManager);
        this.viewPager = (ViewPager) this.findView(R.id.viewpager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.a(new PageChangeListener());
    }

    public void selectTab(int tab) {
        // Records the tab before moving the pager. The page listener may call back into selectTab
        // with the same index, and that second call causes no further change.
        this.viewPager.setCurrentItem(this.currentTab = tab);
    }
}
