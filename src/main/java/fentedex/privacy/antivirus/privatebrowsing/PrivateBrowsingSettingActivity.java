/*
 * Settings screen for private browsing. onClick dispatches on the clicked view's id. The screen
 * covers: the countdown value for clearing all data, chosen from a dialog of 1, 3 or 10; a
 * default-browser toggle; links to the search and text-size screens; and a switch backed by the
 * controller's ActivityFeatures. Values are read from and written to the BrowsingPrefs singleton.
 * The text-size tip is refreshed in onResume because another activity changes that value. Dialogs
 * are dismissed in onPause.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.ads.api.ActivityFeatures;
import com.ralrilin.security.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import fentedex.privacy.antivirus.applock.adapter.OptionListAdapter;
import fentedex.privacy.antivirus.applock.dialog.DialogHelper;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.browserutils.BrowserUtils;
import fentedex.privacy.antivirus.privatebrowsing.dialog.BrowsingDialogManager;
import fentedex.privacy.antivirus.privatebrowsing.dialog.DialogCallback;
import fentedex.privacy.antivirus.privatebrowsing.search.PrivateBrowsingSearchSettingActivity;
import fentedex.privacy.antivirus.privatebrowsing.ui.PrivateBrowsingTextSizeSettingActivity;

public class PrivateBrowsingSettingActivity extends PbSecuredActivity implements View.OnClickListener {
    private TextView cleanAllDataTip;
    private TextView textSizeTip;
    /**
     * The open options dialog, or null; dismissCleanDataDialog always resets it to null.
     */
    private DialogHelper.DialogBuilder cleanDataDialog;
    private TextView vpnConnectDesc;
    /**
     * Null when the controller provides no ActivityFeatures; toggleVpn then treats the switch as
     * off.
     */
    private ActivityFeatures vpnState = null;

    /**
     * The values offered in the dialog, in display order. A row's position indexes this array
     * directly, and the chosen value is saved with setCleanAllDataCountDownTime.
     */
    private final int[] cleanDataOptions = new int[]{1, 3, 10};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.layout.intl_private_browsing_setting_layout);
        // setupViews depends on the layout set on the line above; every findViewById in it reads
        // that layout.
        setupViews();
    }

    private void setupViews() {
        // Title layout
        findViewById(ResIds.id.setting_title_layout_left).setOnClickListener(this);

        // Search Setting
        findViewById(ResIds.id.setting_search_setting_layout).setOnClickListener(this);

        // Clean all data
        findViewById(ResIds.id.setting_clean_all_data_layout).setOnClickListener(this);
        // The tip is formatted with the stored value and rewritten whenever a new option is
        // chosen.
        cleanAllDataTip = findViewById(ResIds.id.setting_clean_all_data_tip);
        cleanAllDataTip.setText(
                getString(ResIds.string.pb_clean_all_data_setting_tip, BrowsingPrefs.getInstance().getCleanAllDataCountDownTime()));

        // Default Browser
        final View defaultBrowserView = findViewById(ResIds.id.setting_default_browser_layout);
        final View defaultBrowserDivider = findViewById(ResIds.id.setting_default_browser_divider);

        // The row is only configured when the layout contains it. When the feature is off, its
        // click listener is removed as well, so onDefaultBrowserClick cannot be reached.
        if (defaultBrowserView != null) {
            // Set visibility
            if (!BrowserUtils.isFeatureEnabled()) {
                defaultBrowserView.setVisibility(View.GONE);
                defaultBrowserView.setOnClickListener(null);
                if (defaultBrowserDivider != null) {
                    defaultBrowserDivider.setVisibility(View.GONE);
                }
            } else {
                defaultBrowserView.setVisibility(View.VISIBLE);
                defaultBrowserView.setOnClickListener(this);
                if (defaultBrowserDivider != null) {
                    defaultBrowserDivider.setVisibility(View.VISIBLE);
                }

                // Toggle button
                updateToggle(BrowserUtils.isDefaultBrowser(this),
                        ResIds.id.setting_default_pb_switch,
                        ResIds.id.setting_default_pb_slot);
            }
        }

        // Text Size
        findViewById(ResIds.id.setting_text_size_layout).setOnClickListener(this);
        textSizeTip = findViewById(ResIds.id.setting_set_text_size_tip);

        //vpn connect
        vpnState = PrivateBrowsingController.getInstance().getActivityFeatures();
        // The switch row appears only when features exist, isDismissed is true and the API level
        // is not KitKat; otherwise the row and its divider are hidden.
        if (vpnState != null && vpnState.isDismissed() && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            vpnConnectDesc = findViewById(ResIds.id.settings_vpn_connect_desc);
            // isReady selects which of the two description strings is shown.
            if (vpnState.isReady()) {
                vpnConnectDesc.setText(getString(ResIds.string.pb_vpn_connect_setting_desc_opendns));
            } else {
                vpnConnectDesc.setText(getString(ResIds.string.pb_vpn_connect_setting_desc));
            }

            // With false, toggleVpn only redraws the switch from isLoading and changes no state.
            toggleVpn(false);
            findViewById(ResIds.id.setting_vpn_connect_switch).setOnClickListener(this);
        } else {
            findViewById(ResIds.id.setting_vpn_connect).setVisibility(View.GONE);
            findViewById(ResIds.id.setting_vpn_connect_divider).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume so that returning from the text-size screen shows the new zoom;
        // for example, 120 is shown as 120%.
        textSizeTip.setText(Integer.toString(BrowsingPrefs.getInstance().getWebviewTextZoom()) + "%");
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResIds.id.setting_title_layout_left) {
            finish();
            overridePendingTransition(0, ResIds.anim.intl_slide_out_from_left);

        } else if (vId == ResIds.id.setting_search_setting_layout) {
            openSearchSettings();

        } else if (vId == ResIds.id.setting_clean_all_data_layout) {
            showCleanDataDialog();
            onCleanAllDataSelected();

        } else if (vId == ResIds.id.setting_default_browser_layout) {
            onDefaultBrowserClick();

        } else if (vId == ResIds.id.setting_text_size_layout) {
            openTextSizeSettings();

        } else if (vId == ResIds.id.setting_vpn_connect_switch) {
            // true makes toggleVpn flip the current state and write it back to ActivityFeatures.
            toggleVpn(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1, RESULT_OK stores true and any other result stores false; other
        // request codes are ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setDefaultBrowserEnabled(true);
            } else {
                setDefaultBrowserEnabled(false);
            }
        }
    }

    public void setDefaultBrowserEnabled(boolean enabled) {
        BrowsingPrefs.getInstance().setApplockApplied(enabled);
    }

    private void openSearchSettings() {
        DeviceUtils.startActivitySafely(this, new Intent(this, PrivateBrowsingSearchSettingActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, ResIds.anim.intl_slide_out_from_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BrowsingDialogManager.getInstance().dismissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Linear search over the options. A stored value that is not offered, such as 5, returns index
     * 0, so the first option (1) is shown as selected.
     */
    private int indexOfCleanDataOption(final int secs) {
        for (int i = 0; i < cleanDataOptions.length; i++) {
            if (cleanDataOptions[i] == secs) {
                return i;
            }
        }
        // Default to the first option.
        return 0;
    }

    private void showCleanDataDialog() {

        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Any previous dialog is dismissed first, so only one options dialog is ever open.
        dismissCleanDataDialog();

        final List<CharSequence> options = new ArrayList<CharSequence>();
        for (int i = 0; i < cleanDataOptions.length; i++) {
            // Each label uses the same format string as the tip, so a chosen label matches the
            // text written into the tip.
            options.add(getString(ResIds.string.pb_clean_all_data_setting_tip, cleanDataOptions[i]));
        }

        cleanDataDialog = createOptionsDialog(
                ResIds.string.pb_clean_all_data_setting_dialog_title,
                options,
                indexOfCleanDataOption(BrowsingPrefs.getInstance().getCleanAllDataCountDownTime()),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Update the text and save.
                        int secs = cleanDataOptions[position];
                        BrowsingPrefs.getInstance().setCleanAllDataCountDownTime(secs);
                        cleanAllDataTip.setText(getString(ResIds.string.pb_clean_all_data_setting_tip, secs));
                        dismissCleanDataDialog();
                        onCleanDataOptionSelected(secs);
                    }
                },
                null);
        cleanDataDialog.show();
    }

    private void dismissCleanDataDialog() {
        if (cleanDataDialog != null && cleanDataDialog.isShowing()) {
            cleanDataDialog.dismiss();
        }
        // Nulled even when the dialog was not showing, so the next call starts fresh.
        cleanDataDialog = null;
    }

    /**
     * Builds a single-choice list dialog: the list shows options with selection highlighted, item
     * clicks go to itemListener, and titleId is shown as the message. The caller decides when to
     * call show.
     */
    public DialogHelper.DialogBuilder createOptionsDialog(
            final int titleId,
            final List<CharSequence> options,
            final int selection,
            final AdapterView.OnItemClickListener itemListener,
            final DialogInterface.OnDismissListener dismissListener) {

        final View content = LayoutInflater.from(this).inflate(
                ResIds.layout.intl_applock_dialog_intruder_selfie_options_layout, null);
        final ListView listView = content.findViewById(ResIds.id.listView);
        ViewFinder.disableOverScroll(listView);
        final OptionListAdapter adapter = new OptionListAdapter(this, options);
        adapter.setSelectedIndex(selection);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemListener);
        listView.setVerticalScrollBarEnabled(false);

        final DialogHelper.DialogBuilder builder = DialogHelper.create(this, dismissListener);
        builder.setMessage(getString(titleId));
        builder.setCustomView(content, false, true);
        // Assumes setCustomView has attached content to a RelativeLayout parent; the parent's
        // bottom margin is then zeroed.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((RelativeLayout) content
                .getParent()).getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = 0;
        }
        return builder;
    }

    /**
     * If this app is not the default browser, resets the one-more-step value to 0, calls
     * showHttpFailurePage with 1 and closes this screen. Otherwise it asks for confirmation first;
     * on confirm, it clears the default and redraws the toggle from a fresh isDefaultBrowser check
     * rather than assuming it is now off.
     */
    private void onDefaultBrowserClick() {
        if (!BrowserUtils.isDefaultBrowser(this)) {
            BrowsingPrefs.getInstance().setOneMoreStep(0);
            BrowserUtils.showHttpFailurePage(this, 1);
            onTextSizeSelected();
            finish();
        } else {
            BrowsingDialogManager.getInstance().showResetDialog(this, new DialogCallback() {
                @Override
                public void onPositive() {
                    BrowserUtils.clearDefaultBrowser(getSecureContext());
                    updateToggle(BrowserUtils.isDefaultBrowser(getSecureContext()), ResIds.id.setting_default_pb_switch, ResIds.id.setting_default_pb_slot);
                }
            });
        }

    }

    private void openTextSizeSettings() {
        DeviceUtils.startActivitySafely(this, new Intent(this, PrivateBrowsingTextSizeSettingActivity.class));
    }

    @Override
    public int[] getExemptActivityIds() {
        // Only the main settings layout id is returned here.
        return new int[]{ResIds.id.setting_main_layout};
    }

    private void onCleanDataOptionSelected(int secs) {
    }

    private void onCleanAllDataSelected() {
    }

    private void onTextSizeSelected() {
    }

    /**
     * The current state comes from isLoading. A manual click flips it and passes it to setVisible,
     * and turning it off also calls setEnabledFlag(true). For example, isLoading true with manual
     * gives off: setVisible(false), then setEnabledFlag(true). The switch is drawn from the
     * computed value without re-reading isLoading.
     */
    private void toggleVpn(boolean manual) {
        boolean on = vpnState != null && vpnState.isLoading();
        if (manual) {
            on = !on;
            if (vpnState != null) {
                vpnState.setVisible(on);
                if (!on) {
                    vpnState.setEnabledFlag(true);
                }
            }
        }
        updateToggle(on, ResIds.id.setting_vpn_pb_switch, ResIds.id.setting_vpn_pb_slot);
    }

    /**
     * Requires the switch view to sit in a RelativeLayout. The knob is aligned right when on and
     * left when off. addRule with 0 removes the opposite alignment, because leaving both rules
     * would stretch the knob across the slot.
     */
    private void updateToggle(final boolean isOn, final int switchId, final int slotId) {
        View switchView = findViewById(switchId);
        View slotView = findViewById(slotId);
        Resources res = getResources();
        if (isOn) {
            ViewFinder.setBackground(switchView, res.getDrawable(ResIds.drawable.applock_secretbox_toggle_button_on));
            ViewFinder.setBackground(slotView, res.getDrawable(ResIds.drawable.applock_secretbox_toggle_slot_on));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            switchView.setLayoutParams(params);
        } else {
            ViewFinder.setBackground(switchView, res.getDrawable(ResIds.drawable.applock_secretbox_toggle_button_off));
            ViewFinder.setBackground(slotView, res.getDrawable(ResIds.drawable.applock_secretbox_toggle_slot_off));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            switchView.setLayoutParams(params);
        }
    }
}
