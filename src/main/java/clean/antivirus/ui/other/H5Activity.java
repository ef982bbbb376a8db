/*
 * Shows a web page in a ConfigurableWebView that is added at runtime to a frame layout. The page
 * URL and header title come from the launching intent's URL and TITLE extras. The back control
 * finishes the activity, and onDestroy releases the web view.
 */
package clean.antivirus.ui.other;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.view.other.ConfigurableWebView;

import com.phone.cleaner.browser.free.app.R;

public class H5Activity extends BaseActivity {

    private FrameLayout frameLayout;
    private ConfigurableWebView webView;

    /**
     * Handed to the web view through configure in initLayout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };


    @Override
    protected void initLayout(String title, int layoutRes) {
        super.initLayout("H5", R.layout.activity_h5);

        bindClick(R.id.lay_back);

        frameLayout = (FrameLayout) findView(R.id.flay_main);
        frameLayout.addView(webView = new ConfigurableWebView(this));
        webView.configure(handler);

        Intent intent = getIntent();

        // An extra missing from the intent gives null here and in the loadUrl call below.
        setTextValue(R.id.tv_header_title, intent.getStringExtra("TITLE"));

        webView.loadUrl(intent.getStringExtra("URL"));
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
    public void onDestroy() {
        super.onDestroy();
        webView.releaseView();
    }


}
