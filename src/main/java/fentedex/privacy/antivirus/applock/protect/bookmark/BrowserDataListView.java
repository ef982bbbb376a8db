/*
 * A list view styled with the divider and selector resources that hands its data work to a
 * BookmarkQueryHandler it owns. initLoader must run before any other method here, since each of
 * them calls the handler and would throw a NullPointerException while it is still null.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralrilin.security.privatebrowsing.ResIds;

import java.util.ArrayList;

public class BrowserDataListView extends ListView {
	private BookmarkQueryHandler loader;

	public BrowserDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final Resources resources = getResources();
		setDivider(new ColorDrawable(resources.getColor(ResIds.ColorIds.intl_horizontal_divider_color_v3)));
		setDividerHeight(resources.getDimensionPixelOffset(ResIds.DimenIds.intl_horizontal_divider_height_v3));

		setSelector(ResIds.DrawableIds.applock_listcolor_selector);
	}

	public void initLoader(int loaderId) {
		// Each call replaces the handler, so a listener set on the previous one is not carried
		// over and must be set again.
		loader = new BookmarkQueryHandler(loaderId);
	}

	public void setListener(BookmarkQueryHandler.BookmarkCallback listener) {
		loader.setCallback(listener);
	}

	public void close() {
		loader.clearCallback();
	}

	public void startQuery(Uri uri, String[] projection, int token) {
		loader.startQuery(uri, projection, token);
	}

	public void insertBookmarks(ArrayList<BookmarkItem> bookmarks, int token) {
		loader.startAdd(bookmarks, token);
	}
}
