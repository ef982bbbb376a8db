/*
 * Warning overlay for a bad SSL certificate that picks a landscape or portrait layout at creation.
 * The continue button proceeds past the certificate error through MenuItemSource, and the back
 * button cancels it. Calls must go createView, then setDialogListener, then onDestroy, because the
 * bus registration uses the context of the view bound in createView. While registered, a
 * ConfigHolder event on the browser event bus makes a showing host dismiss this view and show it
 * again at full size.
 */
package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrilin.security.privatebrowsing.ResIds;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;

public class MenuAdapter extends BaseWarningView {
    MenuItemSource source;
    DialogListener listener;

    /**
     * Event bus subscriber. On a ConfigHolder event, if the host is showing, this view is dismissed
     * and shown again at full size.
     */
    Object eventListener = new Object() {
        public void onEvent(ConfigHolder data){
            // The local keeps the host for the show call, since onDestroy sets the field to null.
            final DialogListener currentListener = listener;
            if(listener.isShowing() ) {
                listener.dismiss();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                currentListener.show(MenuAdapter.this, layoutParams);
            }
        }
    };


    public MenuAdapter(MenuItemSource source) {
        this.source = source;
    }

    @Override
    protected void onContinue() {
        source.proceed();
    }

    @Override
    protected void onBack() {
        source.cancel();
    }

    @Override
    public void hide(boolean animation) {
        super.hide(animation);
    }

    /**
     * The current orientation picks the layout, and bindView gets gradient type 2.
     */
    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView;
        boolean isLandscape =
                (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if(isLandscape){
            contentView = inflater.inflate(
                    ResIds.LayoutIds.pb_ssl_bad_certificate_layout_landscape, parent, false);
        }else{
            contentView = inflater.inflate(
                    ResIds.LayoutIds.pb_ssl_bad_certificate_layout, parent, false);
        }
        bindView(contentView, 2);

        return contentView;
    }

    @Override
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
        BrowserController.getInstance(scanView.getContext()).getEventBus().register(eventListener);
        source.onAttach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrowserController.getInstance(scanView.getContext()).getEventBus().unregister(eventListener);
        listener = null;
    }

}
