/*
 * Provides the settings screen where the user picks the default private-browsing search engine.
 * onCreate inflates the layout and wires the back and engine rows, and onResume refreshes the
 * engine label from SearchEngineManager.getCurrentEngine. Tapping the engine row opens a
 * single-choice picker built by createDialog. Choosing a row saves its position as the engine id
 * and relabels the screen. Open dialogs are tracked by slot in mDialogs, so a re-open or onPause
 * can dismiss them first.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import fentedex.privacy.antivirus.applock.adapter.OptionListAdapter;
import fentedex.privacy.antivirus.applock.dialog.DialogHelper;
import fentedex.privacy.antivirus.applock.dialog.DialogHelper.DialogBuilder;
import fentedex.privacy.antivirus.privatebrowsing.PbSecuredActivity;

public class PrivateBrowsingSearchSettingActivity extends PbSecuredActivity implements View.OnClickListener {
    /**
     * Holds one slot per picker dialog. Slot 0 is the search-engine picker, and every dialogId
     * passed in must be below the array length.
     */
    private DialogBuilder[] mDialogs = new DialogBuilder[1];
    /**
     * Assigned in initViews during onCreate, which runs before onResume and any click handler that
     * writes to it.
     */
    private TextView engineTipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResIds.LayoutIds.intl_private_browsing_search_setting_layout);

        initViews();
    }

    private void initViews() {
        findViewById(ResIds.IdIds.setting_title_layout_left).setOnClickListener(this);
        findViewById(ResIds.IdIds.setting_default_search_engine_layout).setOnClickListener(this);

        engineTipView = findViewById(ResIds.IdIds.setting_default_search_engine_tip);
    }

    private void updateEngineText() {
        // getCurrentEngine falls back to detection, so the label names the effective engine even
        // before the user has chosen one.
        engineTipView.setText(SearchEngineManager.getCurrentEngine().getName(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here makes the label match the stored choice each time the screen returns to
        // the foreground.
        updateEngineText();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResIds.IdIds.setting_title_layout_left) {
            finish();
            // Uses no enter animation and slides this screen out to the left.
            overridePendingTransition(0, ResIds.AnimIds.intl_slide_out_from_left);
        } else if (id == ResIds.IdIds.setting_default_search_engine_layout) {
            showSearchEngineDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK);

        super.onBackPressed();
        overridePendingTransition(0, ResIds.AnimIds.intl_slide_out_from_left);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes any open picker so that no dialog stays attached once the activity leaves the
        // foreground.
        dismissAllDialogs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        setResult(Activity.RESULT_OK);
    }

    private void showDialog(int dialogId, int titleRes, List<CharSequence> dataList, int selectedIndex,
            final AdapterView.OnItemClickListener listener, final DialogInterface.OnDismissListener onDismissListener) {
        // Dismissing the slot first means repeated taps replace the picker instead of stacking a
        // second one.
        dismissPickerDialog(dialogId);
        DialogBuilder dialog = createDialog(titleRes, dataList, selectedIndex, listener, onDismissListener);
        mDialogs[dialogId] = dialog;
        dialog.show();
    }

    private void dismissPickerDialog(int dialogId) {
        DialogBuilder dialog = mDialogs[dialogId];
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The slot is cleared even when the dialog was not showing, so later lookups see null.
            mDialogs[dialogId] = null;
        }
    }

    private void dismissAllDialogs() {
        for (int i = 0, len = mDialogs.length; i < len; ++i) {
            dismissPickerDialog(i);
        }
    }

    private void showSearchEngineDialog() {
        List<CharSequence> dataList = new ArrayList<CharSequence>();
        // Rows are added in engine-id order, so a row's position equals its id. For example, row 3
        // is Bing because ENGINE_BING is 3. The click handler depends on this order.
        dataList.add(0, SearchEngineManager.getEngineName(this, SearchEngineManager.ENGINE_GOOGLE));
        dataList.add(1, SearchEngineManager.getEngineName(this, SearchEngineManager.ENGINE_BAIDU));
        dataList.add(2, SearchEngineManager.getEngineName(this, SearchEngineManager.ENGINE_YAHOO));
        dataList.add(3, SearchEngineManager.getEngineName(this, SearchEngineManager.ENGINE_BING));
        dataList.add(4, SearchEngineManager.getEngineName(this, SearchEngineManager.ENGINE_YANDEX));
        dataList.add(5, SearchEngineManager.getEngineName(this, SearchEngineManager.ENGINE_DUCKDUCKGO));

        AdapterView.OnItemClickListener onItemClicked = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only positions 0–5 are saved. Any other position is ignored, but the picker is
                // still dismissed.
                switch (position) {
                case SearchEngineManager.ENGINE_GOOGLE:
                case SearchEngineManager.ENGINE_BAIDU:
                case SearchEngineManager.ENGINE_YAHOO:
                case SearchEngineManager.ENGINE_BING:
                case SearchEngineManager.ENGINE_YANDEX:
                case SearchEngineManager.ENGINE_DUCKDUCKGO:
                    // Saves first, so later getCurrentEngine calls return the new engine. The
                    // label is set directly from the position.
                    SearchEngineManager.saveEngineId(position);
                    onSearchEngineChanged(position);
                    engineTipView.setText(SearchEngineManager.getEngineName(PrivateBrowsingSearchSettingActivity.this, position));
                    break;
                default:
                    break;
                }
                dismissPickerDialog(0);
            }
        };

        // The current engine's id becomes the highlighted row, which is the detected engine when
        // nothing valid is saved. No dismiss listener is passed.
        showDialog(0, ResIds.StringIds.pb_setting_choose_search_engine, dataList, SearchEngineManager.getCurrentEngine()
                .getId(), onItemClicked, null);
    }

    public DialogBuilder createDialog(int titleRes, List<CharSequence> dataList, int selectedIndex,
            AdapterView.OnItemClickListener itemListener, DialogInterface.OnDismissListener onDismissListener) {
        LayoutInflater inflater = LayoutInflater.from(PrivateBrowsingSearchSettingActivity.this);
        // Reuses an options layout that must contain a ListView with id listView.
        View contentView = inflater.inflate(ResIds.LayoutIds.intl_applock_dialog_intruder_selfie_options_layout, null);
        ListView listView = contentView.findViewById(ResIds.IdIds.listView);
        ViewFinder.disableOverScroll(listView);

        final OptionListAdapter adapter = new OptionListAdapter(PrivateBrowsingSearchSettingActivity.this, dataList);
        // Passes the preselected row position to the adapter, which relies on ids matching rows.
        adapter.setSelectedIndex(selectedIndex);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemListener);
        listView.setVerticalScrollBarEnabled(false);

        DialogBuilder dialog = DialogHelper.create(this, onDismissListener);
        // The title resource is shown as the dialog message.
        dialog.setMessage(getString(titleRes));

        dialog.setCustomView(contentView, false, true);

        return dialog;
    }

    @Override
    public int[] getExemptActivityIds() {
        return new int[] { ResIds.IdIds.setting_main_layout };
    }

    /**
     * Called with the new id after each saved selection. Its body is empty, so a selection has no
     * effect beyond saving and relabelling.
     */
    private void onSearchEngineChanged(int engineId) {
    }
}
