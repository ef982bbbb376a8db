/*
 * Shows the ignored apps in the first ignore-list tab, with a tip above the list. The adapter gets
 * IgnoresActivity's ignoredApps, so the page works only inside that activity.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.RecordAdapter;
import clean.antivirus.ui.base.BaseFragment;

import com.phone.cleaner.browser.free.app.R;

public class IgnoreAppFragment extends BaseFragment {
	private ListView listView;
	private TextView tipView;

    private RecordAdapter adapter;

    @Override
	protected void initLayout(String title, int layoutId) {
		super.initLayout("IgnoreApp", R.layout.frag_whitelist);

		tipView = (TextView) findView(R.id.tv_tip);
        tipView.setText(R.string.ignorelist_app_tip);

        listView = (ListView) findView(R.id.lv);
        // Any other host makes the cast throw ClassCastException. The list is the one the activity
        // loaded before creating this page.
        listView.setAdapter(adapter = new RecordAdapter(activity, ((IgnoresActivity) activity).ignoredApps));
	}

	@Override
	public void onClick(View v) {
	}

}
