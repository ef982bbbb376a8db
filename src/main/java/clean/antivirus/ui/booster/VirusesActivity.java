/*
 * Hosts DeepBoostVirusFragment then VirusResultFragment. With no time gate, it looks up the result
 * page and then always the scan page.
 */
package clean.antivirus.ui.booster;

import clean.antivirus.ui.base.FragmentNavigator;
import clean.antivirus.ui.base.PageEntry;

import com.phone.cleaner.browser.free.app.R;

public class VirusesActivity extends FragmentNavigator {

    @Override
    protected void initLayout(String title, int layoutId) {
        pages.put("START", new PageEntry(DeepBoostVirusFragment.class));
        pages.put("RESULT", new PageEntry(VirusResultFragment.class));

        super.initLayout(null, R.layout.activity_frame_main);

        findFragment("RESULT");
        findFragment("START");
    }
}
