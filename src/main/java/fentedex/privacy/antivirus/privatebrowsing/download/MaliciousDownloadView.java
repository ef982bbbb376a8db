/*
 * Shows a full-screen warning for a download flagged as malicious and lets the user either
 * continue with it or go back. createView inflates a layout chosen by orientation.
 * setDialogListener then fills the URL and file-name lines from the DownloadCard, registers for
 * ConfigHolder events, raises the browser's max progress and increments the intercepted-malicious
 * counter. On a ConfigHolder event, the view dismisses itself and shows itself again through the
 * same listener.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;
import fentedex.privacy.antivirus.privatebrowsing.overlay.BaseWarningView;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogListener;

public class MaliciousDownloadView extends BaseWarningView {

    DownloadCard controller;

    public MaliciousDownloadView(DownloadCard controller) {
        this.controller = controller;
    }

    @Override
    protected void onContinue() {
        // Starts the real download before dismissing; with a null listener the warning stays on
        // screen.
        controller.startDownload();
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    protected void onBack() {
        // Hands control back to the DownloadCard through onShow, then dismisses without
        // downloading.
        controller.onShow();
        if (listener != null) {
            listener.dismiss();
        }
    }
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        BrowserController controller = BrowserController.getInstance(scanView.getContext());
        // On any visibility change, if the WebView has no current URL, about:blank is loaded so
        // the WebView is not left without a page.
        if (controller != null && controller.getWebView() != null && controller.getWebView().getUrl() == null) {
            controller.loadUrl("about:blank");
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        // Orientation is checked once per inflation, so switching layouts needs another createView
        // call.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(ResIds.LayoutIds.intl_private_browsing_malicious_download_layout_landscape, parent, false);
        } else {
            view = inflater.inflate(ResIds.LayoutIds.intl_private_browsing_malicious_download_layout, parent, false);
        }

        bindView(view);

        // These are looked up after bindView. They stay null until createView runs, and
        // setDialogListener skips setting the text while they are null.
        firstLineView = view.findViewById(ResIds.IdIds.view2);
        secondLineView = view.findViewById(ResIds.IdIds.view4);


        return view;
    }

    TextView firstLineView ;
    TextView secondLineView;

    // Re-attaches this view when the event is posted
    Object eventSubscriber = new Object() {
        public void onEvent(ConfigHolder config) {
            // Copied to a local first so that show() still has a listener if dismiss() clears the
            // field through onDestroy.
            DialogListener listener = MaliciousDownloadView.this.listener;
            MaliciousDownloadView.this.listener.dismiss();
            listener.show(MaliciousDownloadView.this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    };

    DialogListener listener;

    @Override
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
        // Each line is a label followed by a value. Only the label range is coloured, from 0 up to
        // the label's length, so for a 5-character label chars 0 to 5 get the span and the value
        // keeps the view's own colour.
        if(firstLineView != null && secondLineView != null) {
            Context context = scanView.getContext();
            String urlLabel = context.getString(ResIds.StringIds.pb_download_confirm_dialog_content_first);
            String fileNameLabel = context.getString(ResIds.StringIds.pb_download_confirm_dialog_content_second);
            SpannableString urlLine = new SpannableString(urlLabel + controller.getUrl());
            SpannableString fileNameLine = new SpannableString(fileNameLabel + controller.getFileName());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#80FFFFFF"));
            final int urlLabelStart = 0;
            final int urlLabelEnd = urlLabel.length();
            final int fileNameLabelStart = 0;
            final int fileNameLabelEnd = fileNameLabel.length();
            int flag = 0;
            urlLine.setSpan(foregroundColorSpan, urlLabelStart, urlLabelEnd, flag);
            fileNameLine.setSpan(foregroundColorSpan, fileNameLabelStart, fileNameLabelEnd, flag);
            firstLineView.setText(urlLine);
            secondLineView.setText(fileNameLine);
        }
        BrowserController controller = BrowserController.getInstance(scanView.getContext());
        // Registered on every bind and unregistered in onDestroy, so each bind needs a matching
        // release or the subscriber stays on the bus.
        controller.getEventBus().register(eventSubscriber);
        controller.updateMaxProgress(2);
        // The counter is incremented on every setDialogListener call, so binding the same view
        // twice counts the interception twice.
        int pgCnt = BrowsingPrefs.getInstance().getInterceptedMaliciousCount() + 1;
        BrowsingPrefs.getInstance().setInterceptedMalicious(pgCnt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
        BrowserController controller = BrowserController.getInstance(scanView.getContext());
        // Undoes the register and the updateMaxProgress(2) done in setDialogListener.
        controller.getEventBus().unregister(eventSubscriber);
        controller.resetMaxProgress();
    }
}
