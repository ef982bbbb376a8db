/*
 * Full-screen warning overlay that takes its texts and button behavior from a WarningAction; Back
 * calls the primary click and Continue the secondary. Attaching a dialog listener subscribes to
 * the tab's event bus, adds one to the intercepted-malicious count and calls onShow. onDestroy
 * unsubscribes and calls onHide. On a ConfigHolder event while the dialog is showing, the view is
 * dismissed and shown again with match-parent layout params.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.security.browser.R;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;
import fentedex.privacy.antivirus.privatebrowsing.overlay.BaseWarningView;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogListener;

public class WarningView extends BaseWarningView {
    private static final String TAG = "b";
    WarningAction presenter;
    private DialogListener attachedListener;
    /**
     * Registered in setDialogListener and unregistered in onDestroy, so onEvent only runs while
     * attachedListener is set.
     */
    Object eventSubscriber = new Object() {
        public void onEvent(ConfigHolder o) {
            DialogListener listener = attachedListener;
            if (listener.isShowing()) {
                listener.dismiss();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.show(WarningView.this, params);
            }
        }
    };

    public WarningView(WarningAction presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onContinue() {
        presenter.onSecondaryClick();
    }

    @Override
    protected void onBack() {
        presenter.onPrimaryClick();
    }

    @Override
    public View createView(ViewGroup root) {
        final LayoutInflater inflater = LayoutInflater.from(root.getContext());
        final int orientation = root.getResources().getConfiguration().orientation;
        View view;
        // Landscape uses a separate layout; every other orientation uses the malicious-website
        // layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(R.layout.pb_ssl_bad_certificate_layout_landscape, root, false);
        } else {
            view = inflater.inflate(R.layout.intl_private_browsing_malicious_website_layout, root, false);
        }
        // The base class binds its own views first, then the texts come from the action.
        bindView(view);
        bindViews(view);
        return view;
    }

    /**
     * The icon view is a TextView whose text is an icon-font string resource.
     */
    private void bindViews(View view) {
        ((TextView) view.findViewById(R.id.textView_title)).setText(presenter.getTitleResId());
        ((TextView) view.findViewById(R.id.textView_subtitle)).setText(presenter.getSubtitleResId());
        ((TextView) view.findViewById(R.id.icon)).setText(presenter.getIconResId());
    }

    @Override
    public void setDialogListener(DialogListener listener) {
        super.setDialogListener(listener);
        this.attachedListener = listener;
        BrowserController.getInstance(scanView.getContext()).getEventBus().register(eventSubscriber);
        // update statistics
        int count = BrowsingPrefs.getInstance().getInterceptedMaliciousCount() + 1;
        BrowsingPrefs.getInstance().setInterceptedMalicious(count);
        presenter.onShow();
    }

    @Override
    public void onDestroy() {
        // clear event subscribe
        BrowserController.getInstance(scanView.getContext()).getEventBus().unregister(eventSubscriber);
        // Cleared after unregistering so no ConfigHolder event can still reach the subscriber.
        attachedListener = null;
        presenter.onHide();
    }
}
