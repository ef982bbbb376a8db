/*
 * Shows the ignored files in the second ignore-list tab. It is built like the app tab, but over
 * IgnoresActivity's ignoredFiles.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.RecordAdapter;
import clean.antivirus.ui.base.BaseFragment;

import com.phone.cleaner.browser.free.app.R;

public class IgnoreFileFragment extends BaseFragment {
	private ListView listView;
	private TextView tipView;

    private RecordAdapter adapter;

    @Override
	protected void initLayout(String title, int layoutId) {
		super.initLayout("IgnoreFile", R.layout.frag_whitelist);

		tipView = (TextView) findView(R.id.tv_tip);
        tipView.setText(R.string.ignorelist_file_tip);

        listView = (ListView) findView(R.id.lv);
        // Needs IgnoresActivity as host. The adapter gets that activity's own list object, so both
        // share one list.
        listView.setAdapter(adapter = new RecordAdapter(activity, ((IgnoresActivity) activity).ignoredFiles));

    }

	@Override
	public void onResumeView() {
		super.onResumeView();
	}

	@Override
	public void onClick(View v) {
	}

}
