/*
 * Shows a settings list backed by SettingsAdapter under a header titled from the settings string,
 * and the back control finishes the activity.
 */
package clean.antivirus.ui.other;

import android.view.View;
import android.widget.ListView;

import clean.antivirus.adapter.SettingsAdapter;
import clean.antivirus.ui.base.BaseActivity;

import com.phone.cleaner.browser.free.app.R;

public class SettingsActivity extends BaseActivity {

    private ListView listView;
    private SettingsAdapter adapter;

    @Override
    protected void initLayout(String title, int layoutRes) {
        // The title and layoutRes arguments are ignored in favour of fixed values.
        super.initLayout("Settings", R.layout.activity_settings);
        setTextRes(R.id.tv_header_title, R.string.settings);

        bindClick(R.id.lay_back);

        listView = (ListView) findView(R.id.lv);
        listView.setAdapter(adapter = new SettingsAdapter(this));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.lay_back:
                finish();
                break;
        }
    }
}
