/*
 * Lists the apps the deep boost scan found and starts the boost when the boost button is tapped.
 * Each time the page becomes visible it reads FileResults. With no results it jumps to the result
 * page; otherwise it fills or refreshes the list and shows the count. A tap acts only on API 16 or
 * later with FileResults.indexSelected() above 0, and then opens a DeepBoostWindow when
 * KillAccessibilityService is enabled, or shows a tip whose yes button opens the system
 * accessibility settings.
 */
package clean.antivirus.ui.booster;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.adapter.SimpleAppAdapter;
import clean.antivirus.model.FileResults;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.service.access.AccessibilityHelper;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.drawable.ShapeFactory;
import clean.antivirus.view.dialog.AccessTipHelper;
import clean.antivirus.view.dialog.DeepBoostWindow;
import clean.antivirus.view.dialog.TipDialog;

import com.phone.cleaner.browser.free.app.R;

public class DeepBoostDoingFragment extends BaseFragment {

    private LinearLayout circleLayout;

	private TextView countText;
	private ListView appList;
	private SimpleAppAdapter appAdapter;
	private RelativeLayout listLayout;

	@Override
	protected void initLayout(String title, int layoutId) {
		super.initLayout("DeepBoost-ing", R.layout.frag_deep_boost_doing);

		int transColor = ContextCompat.getColor(activity, R.color.trans);
        int themeColor = ThemeColor.getCachedColor(activity);
        // ShapeFactory draws the circle from the transparent color, the cached theme color and the
        // 200dp and 6dp sizes.
        circleLayout = (LinearLayout) setBackgroundDrawable(R.id.lay_circle,
                ShapeFactory.createRoundedDrawable(transColor, themeColor, DisplayUtil.dpToPx(200.0F), DisplayUtil.dpToPx(6.0F)));

		countText = (TextView) findView(R.id.tv_num);

		bindClick(R.id.lay_to_boost);

		listLayout = (RelativeLayout) findView(R.id.rlay_list);
        appList = (ListView) findView(R.id.lv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_to_boost:
			// API 16 is Jelly Bean. Below it, or when indexSelected() is 0 or less, the tap does
			// nothing.
			if (Build.VERSION.SDK_INT >= 16 && FileResults.indexSelected() > 0) {
                // When the service is not enabled, no window is shown and only the tip appears;
                // the check runs again only on the next tap.
                if (AccessibilityHelper.isServiceEnabled(activity, KillAccessibilityService.class.getCanonicalName())) {
                    DeepBoostWindow window = new DeepBoostWindow(activity);
                    window.show();
                } else {
                    AccessTipHelper.show(activity, new TipDialog.TipListener() {
                        @Override
                        public void onYes() {
                            AccessibilityHelper.openAccessibilitySettings(activity);
                        }

                        @Override
                        public void onNo() {

                        }
                    });
                }

			}
			break;
		}

	}

	@Override
	protected void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Checked on every show, so results emptied while the page was hidden send the user to
			// the result page.
			if (FileResults.getResultCount() == 0) {
				activity.findFragment("RESULT");
				return;
			}

			// The adapter gets only the activity, so it reads its rows from its own source; later
			// shows just notify it to redraw.
			if (appAdapter == null) {
                appList.setAdapter(appAdapter = new SimpleAppAdapter(activity));
			} else {
				appAdapter.notifyDataSetChanged();
			}

			// Adding the int to an empty string turns it into text; setText given a bare int
			// treats it as a resource id.
			countText.setText("" + FileResults.getResultCount());

		}

	}

}
