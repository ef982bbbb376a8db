/*
 * Receives text shared from another app, takes the first web address in it and queues it as a new
 * bookmark, then closes at once without showing a screen. Intents failing the security check or
 * not being a plain-text ACTION_SEND are dropped without a message. A failure toast appears when
 * no usable http or https address is found, while the success toast waits for the handler's insert
 * callback.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.common.log.AppLog;
import com.ralrilin.framework.base.ui.LockedOrientationFragmentActivity;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.IntentChecks;
import com.ralrilin.security.util.LayoutInflaters;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class SecretBoxBookmarksShareActivity extends LockedOrientationFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (!IntentChecks.hasSecurityCheckExtra(intent)) {
			finish();
			return;
		}

		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				boolean result = extractAndAddUrl(intent);
				if (!result) {
					showResultToast(false);
				}
			}
		}
		finish();
	}

	private boolean extractAndAddUrl(Intent intent) {
		String urlString = "";
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null && !TextUtils.isEmpty(sharedText)) {
			Matcher matcher = Patterns.WEB_URL.matcher(sharedText);
			// Stops at the first non-empty match of Patterns.WEB_URL, so later addresses in the
			// text are ignored.
			while (matcher.find()) {
				urlString = matcher.group();
				if (!TextUtils.isEmpty(urlString)) {
					if (AppLog.enabled) {
						AppLog.debug("SecretBoxBookmarksShareActivity", "Url found: " + urlString);
					}
					break;
				}
			}
			if (urlString.indexOf("http://") != 0 && urlString.indexOf("https://") != 0) {
				return false;
			}
		} else {
			return false;
		}
		// The title is the URL without its scheme
		String title = "";
		if (urlString.startsWith("http://") && urlString.length() > "http://".length()) {
			title = urlString.substring("http://".length());
		} else if (urlString.startsWith("https://") && urlString.length() > "https://".length()) {
			title = urlString.substring("https://".length());
		}
		ArrayList<BookmarkItem> bookmarks = new ArrayList<BookmarkItem>();
		bookmarks.add(new BookmarkItem(title, urlString));
		// The add is only queued. Success is reported once the insert is done.
		BookmarkQueryHandler bookmarkQueryHandler = new BookmarkQueryHandler(0);
		bookmarkQueryHandler.setCallback(new BookmarkQueryHandler.BookmarkCallback() {
			@Override
			public void onQueryComplete(Cursor cursor, int bookmarkType, Uri uri) {
			}

			@Override
			public void onInsertComplete(Uri uri, int bookmarkType) {
				showResultToast(true);
			}

			@Override
			public void onDeleteComplete(long[] ids, Cursor cursorWithContentObserver, int bookmarkType) {
			}
		});
		// Token 3 tags this add request, and the method reports success as soon as it is queued.
		bookmarkQueryHandler.startAdd(bookmarks, 3);
		return true;
	}

	private void showResultToast(boolean succeed) {
		// Any exception while inflating or showing the toast is swallowed, so the share flow goes
		// on without a toast.
		try {
			View customizeView = LayoutInflaters.inflate2(this, ResIds.LayoutIds.intl_toast_applock_hint);
			TextView textView = customizeView.findViewById(ResIds.IdIds.applock_toast_text);
			textView.setText(succeed ? ResIds.StringIds.intl_applock_secretbox_files_bookmark_add_succeed : ResIds.StringIds.intl_applock_secretbox_files_bookmark_add_failed);
			// The toast uses the controller's context rather than this activity, which finishes
			// right after onCreate.
			Toast lg = new Toast(PrivateBrowsingController.getInstance().getContext());
			lg.setView(customizeView);
			lg.setDuration(Toast.LENGTH_SHORT);
			PrivateBrowsingController.getInstance().getDeviceCompat().showToast(lg);
		} catch (Exception e) {
		}
	}
}
