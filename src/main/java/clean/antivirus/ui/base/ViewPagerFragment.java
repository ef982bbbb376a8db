/*
 * Shows the pageFragments list in a ViewPager. Subclasses fill the list before calling initLayout,
 * which builds the adapter over that same list and adds a listener so swipes call selectTab.
 * selectTab stores the tab in currentTab and moves the pager, so an override can still read the
 * old tab before calling super.
 */
package clean.antivirus.ui.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerFragment extends BaseActivity implements View.OnClickListener {
    protected class PageAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return this.getPage(position);
        }

        public PageAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the page count follows pageFragments.
            return pageFragments.size();
        }

        public BaseFragment getPage(int position) {
            return pageFragments.get(position);
        }

    }

    protected class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Routes swipes through selectTab, so a subclass override sees swipes as well as taps.
            selectTab(position);
        }
    }

    protected int currentTab = 0;

    protected PageAdapter pagerAdapter;
    protected List<BaseFragment> pageFragments = new ArrayList<BaseFragment>();
    protected androidx.fragment.app.FragmentManager transactionManager;
    protected ViewPager viewPager;

    @Override
    protected void initLayout(String name, int layoutId) {
        super.initLayout(name, layoutId);
        this.transactionManager = this.getSupportFragmentManager();
        this.pagerAdapter = new PageAdapter(this.transactionManager);
        this.viewPager = (ViewPager) this.findView(R.id.viewpager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public void selectTab(int tab) {
        // currentTab is updated first, then the pager moves to the same index.
        this.viewPager.setCurrentItem(this.currentTab = tab);
    }
}
