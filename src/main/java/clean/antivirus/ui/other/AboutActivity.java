/*
 * Shows an about screen with a text line built from two RuntimeConfig values, a back control that
 * finishes the activity, and a list filled by AboutMenuAdapter.
 */
package clean.antivirus.ui.other;

import android.view.View;
import android.widget.ListView;

import clean.antivirus.adapter.AboutMenuAdapter;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.RuntimeConfig;

import com.phone.cleaner.browser.free.app.R;

public class AboutActivity extends BaseActivity {


    private ListView listView;
    private AboutMenuAdapter adapter;

    @Override
    protected void initLayout(String title, int layoutRes) {
        // The title and layoutRes arguments are ignored, and fixed values go to the base class
        // instead.
        super.initLayout("About", R.layout.activity_about);
        // The two values are joined with a single space between them.
        setTextValue(R.id.tv_app_info, RuntimeConfig.primaryPath + " " + RuntimeConfig.tertiaryPath);

        bindClick(R.id.lay_back);

        listView = (ListView) findView(R.id.lv);
        listView.setAdapter(adapter = new AboutMenuAdapter(this));

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.lay_back:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
