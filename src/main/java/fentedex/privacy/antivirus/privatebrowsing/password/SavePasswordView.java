/*
 * A dialog view that offers to fill a stored login into the page. createView inflates the layout
 * and sends the four buttons through one click listener. setDialogListener needs the rootView from
 * createView; it stores the dismiss listener and registers the view on the browser event bus, and
 * onDestroy undoes both. Confirming runs the password flow and fills the form on success. The
 * ignore entry deletes the stored credentials for the URL, and a WebViewRequest event closes the
 * dialog.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivity;
import fentedex.privacy.antivirus.privatebrowsing.event.TextHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewRequest;
import fentedex.privacy.antivirus.privatebrowsing.javascript.LoginFormJsInterface;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogListener;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogView;

public class SavePasswordView implements DialogView {

	private static final String TAG = "f";

	private View rootView;
	private View menuButton;
	private View menuHost;

	private TextView okButton;
	private TextView cancelButton;
	private TextView ignoreButton;
	private TextView titleView;
	private DialogListener dismissListener;
	/**
	 * saveCredentials and checkUrl read these fields; a null webView makes saveCredentials do
	 * nothing.
	 */
	private BrowserController browsingHost;

	private WebView webView;
	private String username;
	private String password;
	private String url;

	@Override
	public View createView(ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(parent.getContext());
		View v = inflate.inflate(ResIds.LayoutIds.intl_private_browsing_savepassword, parent, false);

		rootView = v;
		titleView = v.findViewById(ResIds.IdIds.title);
		titleView.setText(parent.getContext().getString(ResIds.StringIds.pb_fill_password_dialog_title));
		okButton = v.findViewById(ResIds.IdIds.ok);
		okButton.setText(parent.getContext().getString(ResIds.StringIds.pb_fill_password_dialog_positive));
		cancelButton = v.findViewById(ResIds.IdIds.cancel);
		menuButton = v.findViewById(ResIds.IdIds.menu);
		menuHost = v.findViewById(ResIds.IdIds.menu_host);
		ignoreButton = v.findViewById(ResIds.IdIds.ignore);
		ignoreButton.setText(parent.getContext().getString(ResIds.StringIds.pb_fill_password_dialog_delete));

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener the view is not attached yet or is already destroyed, so the
				// click is ignored.
				if (dismissListener == null) {
					return;
				}
				int id = v.getId();
				if (id == ResIds.IdIds.ok) {
                    // The dialog closes right after the check is launched, without waiting; the
                    // callback keeps this view reachable so saveCredentials can run once the flow
                    // reports success.
                    PasswordFlowManager.from(v.getContext()).startPasswordFlowFromActivity((PrivateBrowsingActivity) okButton.getContext(), new PasswordFlowManager.UnlockCallback() {
                        @Override
                        public void onSuccess() {
                            saveCredentials();
                        }
                    });
                    dismissListener.dismiss();
				} else if (id == ResIds.IdIds.cancel) {
					dismissListener.dismiss();
				} else if (id == ResIds.IdIds.menu) {
					// Toggles the menu host; isShown is false if the host or any ancestor is
					// hidden.
					if (menuHost.isShown()) {
						menuHost.setVisibility(View.GONE);
					} else {
						menuHost.setVisibility(View.VISIBLE);
					}
				} else if (id == ResIds.IdIds.ignore) {
					// Starts removing the stored credentials for url, then hides the menu and
					// closes the dialog.
					checkUrl();
					menuHost.setVisibility(View.GONE);
					dismissListener.dismiss();
				}
			}
		};
		menuButton.setOnClickListener(listener);
		okButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		ignoreButton.setOnClickListener(listener);

		return v;
	}

	@Override
	public void setDialogListener(DialogListener listener) {
		dismissListener = listener;

		// Registering here rather than in createView means bus events arrive only once there is a
		// dismiss listener for onEvent to call.
		BrowserController controller = BrowserController.getInstance(rootView.getContext());
		controller.getEventBus().register(SavePasswordView.this);

	}

	@Override
	public void onDestroy() {
		BrowserController controller = BrowserController.getInstance(rootView.getContext());
		controller.getEventBus().unregister(SavePasswordView.this);

		menuButton.setVisibility(View.GONE);

		// Clearing the listener makes any later click return early.
		dismissListener = null;
	}

	public void saveCredentials() {
		if (webView == null) {
			return;
		}
		if (username != null) {
			LoginFormJsInterface.fillUsername(webView, username);
		}

		if (password != null) {
			LoginFormJsInterface.fillPassword(webView, password);
		}

		// Submits only when both fields were filled; the same two site fragments as in the fill
		// task trigger a TextHolder post.
		if (username != null && password != null) {
			LoginFormJsInterface.clickSubmitButton(webView);
			if (url.contains(".amazon.") || url.contains(".facebook.")) {
				browsingHost.getEventBus().post(new TextHolder(url));
			}
		}
	}

	public void checkUrl() {
		UrlCheckTask checkTask = new UrlCheckTask();
		checkTask.execute(url);
	}

    /**
     * The event bus calls this when a page starts loading, which closes the dialog.
     */
    public void onEvent(WebViewRequest event) {
        if (AppLog.enabled) {
            AppLog.debug(TAG, "Receive on page started event, dismiss view. url= " + event.getUrl());
        }
        dismissListener.dismiss();
    }

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
