/*
 * Lists the stored bookmarks and lets the user open one in the private browser, add new ones, or
 * enter a select mode to delete several. On creation it starts an asynchronous query through a
 * BookmarkQueryHandler and shows a loading dialog; the handler's callbacks give the cursor to the
 * adapter, close the dialog and refresh the hint and delete count. The selectMode and allSelected
 * flags are switched by the title bar action, the cancel and delete buttons and the back key,
 * together with the visibility of the bottom bar, hint and add button.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.IntentChecks;
import com.ralrilin.security.util.ResourceColors;
import com.ralrilin.security.util.ViewFinder;

import fentedex.privacy.antivirus.common.ui.ScanScreenView;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.common.view.TitleBar;
import fentedex.privacy.antivirus.common.view.TitleBarBuilder;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingLifecycleActivity;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingIntents;

public class SecretBoxBookmarksActivity extends BrowsingLifecycleActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener, BookmarkQueryHandler.BookmarkCallback {
	private BookmarkQueryHandler loader;
	private ListView bookmarkListView;
	private View addPhotoButton;
	private TextView cancelButton;
	private TextView deleteButton;
	private View bottomBar;
	private View hintLayout;
	private BookmarkAdapter adapter;
	private boolean fromPrivateBrowser;
	private boolean selectMode;
	private boolean allSelected;
	private boolean addingBookmark;
	private boolean openingBookmark;
	private ProgressDialog loadingDialog;
	private Handler uiHandler;
	private TextView actionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fromPrivateBrowser = false;
		selectMode = false;
		allSelected = false;
		addingBookmark = false;
		openingBookmark = false;

		if (getIntent() != null) {
			if (getIntent().hasExtra("verified")) {
				getIntent().getBooleanExtra("verified", false);
			}
			// Decides in onItemClick whether this screen closes itself after opening a bookmark.
			fromPrivateBrowser = getIntent().getBooleanExtra("from_private_browser", false);
		}
		super.onCreate(savedInstanceState);
		uiHandler = new Handler(getMainLooper());

		IntentChecks.hasSecurityCheckExtra(getIntent());

		BrowsingPrefs.getInstance().setBookmarkEnterTime(System.currentTimeMillis());
		setContentView(ResIds.LayoutIds.intl_activity_applock_secretbox_bookmarks);
		initViews();
		initLoader();

		// The stored bookmark count is reset to 0 each time this screen opens, and again in
		// onNewIntent.
		BrowsingPrefs.getInstance().setBookmarkCount(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BrowsingPrefs.getInstance().setBookmarkCount(0);
	}

	private void initScanScreen() {
		ScanScreenView scanScreenView = findViewById(ResIds.IdIds.layout_parent);
		scanScreenView.resetCenter();
		scanScreenView.setBackgroundColor(getResources().getColor(ResourceColors.getSafeBackgroundColor()));
		scanScreenView.applyGradient(ResourceColors.getBackgroundColor(), ResourceColors.getDefaultBackgroundColor());
	}

	private void initTitleBar() {
		TitleBar titleBar = findViewById(ResIds.IdIds.title_bar);
		TitleBarBuilder.create(titleBar)
			.setBackLayoutAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			})
			.setActionText(ResIds.StringIds.intl_pro_anti_theft_backuped_card_edit_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same action button first enters select mode, then inside it toggles
					// between selecting all and none.
					if (selectMode)
						setAllSelected(!allSelected, false);
					else
						setSelectMode(true);
				}
			})
			.build();
		actionView = titleBar.getActionView();
	}

	private void initViews() {
		initScanScreen();
		initTitleBar();

		bookmarkListView = findViewById(ResIds.IdIds.bookmark_layout);
		ViewFinder.disableOverScroll(bookmarkListView);

		adapter = new BookmarkAdapter(this, -1);
		adapter.setShowItemSwitch(false);
		adapter.setShowCorner(false);
		adapter.setShowFavicon(true);
		adapter.setIconSize(getResources().getDimensionPixelSize(ResIds.DimenIds.intl_applock_secretbox_bookmark_item_icon_size));

		bookmarkListView.setAdapter(adapter);
		bookmarkListView.setOnItemClickListener(this);

		addPhotoButton = findViewById(ResIds.IdIds.valut_add_photo);
		addPhotoButton.setOnClickListener(this);

		cancelButton = findViewById(ResIds.IdIds.cancel);
		cancelButton.setOnClickListener(this);
		int btnBottomPadding = getResources().getDimensionPixelOffset(ResIds.DimenIds.intl_applock_secretbox_bookmark_action_button_padding_bottom);
		cancelButton.setPadding(0, 0, 0, btnBottomPadding);

		deleteButton = findViewById(ResIds.IdIds.delete);
		deleteButton.setOnClickListener(this);
		deleteButton.setPadding(0, 0, 0, btnBottomPadding);

		bottomBar = findViewById(ResIds.IdIds.bottom_bar);
		hintLayout = findViewById(ResIds.IdIds.secretbox_bookmark_hint_layout);
		updateHintVisibility();
		ViewFinder.disableOverScroll(bookmarkListView);
	}

	private void initLoader() {
		loader = new BookmarkQueryHandler(0);
		loader.setCallback(this);
		// Token 1 marks the initial list query; the loading dialog stays up until onQueryComplete
		// or onDestroy dismisses it.
		loader.startQuery(BookmarkProvider.bookmarkUri, BookmarkQueryHandler.PROJECTION, 1);
		showLoadingDialog();
	}

	private void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		actionView.setText(getSelectButtonText());
		// The delete bar and the hint and add controls are shown in opposite modes.
		bottomBar.setVisibility(this.selectMode ? View.VISIBLE : View.GONE);
		hintLayout.setVisibility(!this.selectMode ? View.VISIBLE : View.GONE);
		updateHintVisibility();
		addPhotoButton.setVisibility(!this.selectMode ? View.VISIBLE : View.GONE);
		adapter.setSwitchOn(this.selectMode);
		adapter.notifyDataSetChanged();
	}

	private void setAllSelected(boolean all, boolean fromCancelButton) {
		// fromCancelButton forces the clear even when allSelected already matches, so with two
		// items picked by hand and allSelected false, cancel still runs clearSelection; the delete
		// count is refreshed in every case.
		if (allSelected != all || fromCancelButton) {
			allSelected = all;
			if (!all) {
				adapter.clearSelection();
			} else {
				adapter.selectAll();
			}
			adapter.notifyDataSetChanged();
		}
		updateDeleteCount();
	}

	private String getSelectButtonText() {
		Resources resources = getResources();
		return resources.getString(selectMode ? ResIds.StringIds.intl_applock_secretbox_files_bookmark_select_all : ResIds.StringIds.intl_pro_anti_theft_backuped_card_edit_btn);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to this screen lets onItemClick open a bookmark again.
		addingBookmark = false;
		openingBookmark = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		boolean adding = addingBookmark;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the last cursor handed to the adapter, detaches this activity from the loader and
		// drops any loading dialog still showing.
		Cursor cursor = adapter.getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		loader.clearCallback();
		dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResIds.IdIds.valut_add_photo) {
			startActivity(new Intent(this, AddBookmarksActivity.class));
			overridePendingTransition(ResIds.AnimIds.intl_move_up_from_bottom, ResIds.AnimIds.activity_open_exit);
			addingBookmark = true;
		} else if (id == ResIds.IdIds.cancel) {
			setAllSelected(false, true);
			setSelectMode(false);
		} else if (id == ResIds.IdIds.delete) {
			// Select mode is left first, then the checked ids are read and handed to the loader;
			// onDeleteComplete later removes them from the selection.
			setSelectMode(false);
			long[] ids = adapter.getCheckedIds();
			adapter.hasSelection();
			int cout = ids.length;
			loader.startDelete(ids);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookmarkAdapter.ViewHolder viewHolder = (BookmarkAdapter.ViewHolder) view.getTag();
		if (selectMode) {
			// In select mode a tap only toggles the item, passing whether its video marker is
			// visible, and refreshes the delete count.
			adapter.toggleSelection(position, viewHolder.videoView.getVisibility() == View.VISIBLE);
			updateDeleteCount();
		} else {
			// Further taps are ignored until onResume clears openingBookmark, so a quick double
			// tap cannot launch two browser screens.
			if (openingBookmark) {
				return;
			}
			String url = viewHolder.url;
			if (TextUtils.isEmpty(url)) {
				return;
			}
			if (viewHolder.itemId == 1) {
				if (AppLog.enabled) {
					AppLog.debug("AppLock.bookmark", "click default bookmark");
				}
			} else {
				boolean video = viewHolder.videoView.getVisibility() == View.VISIBLE;
			}
			// The URL goes through BookmarkUtil.ensureHttpPrefix first; a null intent ends the tap
			// without opening anything.
			Intent intent = PrivateBrowsingIntents.createBookmarkIntent(this, BookmarkUtil.ensureHttpPrefix(url), -2147483645);
			if (intent == null) {
				return;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DeviceUtils.startActivitySafely(this, intent);
			overridePendingTransition(ResIds.AnimIds.intl_activity_open_enter, ResIds.AnimIds.activity_open_exit);
			openingBookmark = true;
			if (fromPrivateBrowser) {
				// finish is posted to the main looper, so it runs after this handler has made its
				// launch and transition calls.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}
	}

	@Override
	public void onQueryComplete(Cursor cursor, int token, Uri uri) {
		adapter.changeCursor(cursor);
		if (AppLog.enabled) {
			AppLog.debug("AppLock.bookmark", "onQueryComplete: query count=" + (cursor != null ? cursor.getCount() : 0));
		}
		// The hint check reads its row count from the cursor just given to the adapter.
		updateHintVisibility();
		dismissLoadingDialog();
	}

	@Override
	public void onInsertComplete(Uri uri, int token) {
	}

	@Override
	public void onDeleteComplete(long[] ids, Cursor cursor, int token) {
		// Removes the deleted ids from the selection so the delete count no longer includes them.
		adapter.deselectIds(ids);
		updateDeleteCount();
	}

	private void showLoadingDialog() {
		// No dialog is created once the activity is finishing; dismissLoadingDialog copes with the
		// field staying null.
		if (isFinishing()) {
			return;
		}
		loadingDialog = new ProgressDialog(this, ResIds.StyleIds.NoBackgounrdDialogStyle);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		loadingDialog.setContentView(ResIds.LayoutIds.intl_custom_theme_loading);
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	private void updateHintVisibility() {
		Cursor cursor = adapter.getCursor();
		// Two separate checks: the hint hides when BookmarkQueryHandler.isEnabled() returns false
		// or there is more than one row, and shows when there is no cursor or zero rows outside
		// select mode. With exactly one row, such as the default bookmark alone, neither applies
		// and the hint keeps its current visibility.
		if (!BookmarkQueryHandler.isEnabled() || cursor != null && cursor.getCount() > 1) {
			hintLayout.setVisibility(View.GONE);
		}
		if ((cursor == null || cursor.getCount() == 0) && !selectMode) {
			hintLayout.setVisibility(View.VISIBLE);
		}
	}

	private void updateDeleteCount() {
		int count = adapter.getCheckedIds().length;
		// With 3 checked items the button shows the delete label followed by " (3)"; with none,
		// just the label.
		String text = count > 0 ? (" (" + count + ")") : "";
		deleteButton.setText(getResources().getString(ResIds.StringIds.intl_scan_result_type_virus_delete) + text);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In select mode the back key cancels the selection and leaves select mode instead of
		// closing the screen, and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectMode) {
			setAllSelected(false, true);
			setSelectMode(false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void finish() {
		// Every close path, including the title bar back and the posted finish, passes through
		// here to apply the closing animation.
		super.finish();
		overridePendingTransition(ResIds.AnimIds.activity_no_move, ResIds.AnimIds.intl_activity_close_exit);
	}
}
