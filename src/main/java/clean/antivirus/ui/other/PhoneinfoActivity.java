/*
 * Lists device information from DeviceInfoBuilder, with a banner ad view as the list header. Three
 * seconds after setup, a handler starts a loop that refreshes the battery items and redraws the
 * list. The loop re-posts itself every three seconds until onDestroy removes the pending message
 * and destroys the ad view.
 */
package clean.antivirus.ui.other;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import clean.antivirus.adapter.PhoneInfoAdapter;
import clean.antivirus.scan.DeviceInfoBuilder;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.util.LogHelper;

import com.mopub.mobileads.MoPubView;
import com.phone.cleaner.browser.free.app.R;

public class PhoneinfoActivity extends BaseActivity {

    private ListView listView;
    private PhoneInfoAdapter adapter;
    private DeviceInfoBuilder dataManager;
    private MoPubView adView;

    @Override
    protected void initLayout(String title, int layoutRes) {

        super.initLayout("Phone", R.layout.activity_phoneinfo);

        setTextRes(R.id.tv_header_title, R.string.phoneinfo);
        bindClick(R.id.lay_back);
        setBackgroundRes(R.id.v_shawdow_down, R.mipmap.i_shadow_down);


        dataManager = new DeviceInfoBuilder().init(this);

        adView = new MoPubView(this);
        adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        adView.loadAd(MoPubView.MoPubAdSize.HEIGHT_250);

        listView = (ListView) findView(R.id.lv);
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(adView);
        listView.setAdapter(adapter = new PhoneInfoAdapter(this, dataManager.getItems()));

        // Field initializers run at construction, so refreshHandler already exists here even
        // though it is declared below.
        refreshHandler.sendEmptyMessageDelayed(0, 3 * 1000);

    }

    // refreshes the device data every 3 seconds
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dataManager.refreshBatteryItems();
            adapter.notifyDataSetChanged();
            LogHelper.log("PHONE DATA CHANGE");
            // Re-posting with the same what value of 0 keeps a single pending message, which
            // removeMessages(0) in onDestroy cancels.
            refreshHandler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
    };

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
        refreshHandler.removeMessages(0);
        adView.destroy();
    }
}
