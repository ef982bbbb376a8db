/*
 * Turns a bookmark or history cursor into list rows and tracks which rows are checked. When
 * selection mode is on and the cursor has rows, a separator row that cannot be clicked sits at
 * position 0, so getCount, getItem, getView and isEnabled all shift cursor positions by one.
 * newView inflates a row and caches its child views and cursor column indexes in a ViewHolder.
 * bindView reads that holder back to fill the icon, corner icon, title, address, checkbox glyph
 * and video badge according to the show flags. Checked state lives in checkedIds, keyed by
 * getItemId, which is the cursor _id only when mode is -1 and the list position otherwise.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ViewFinder;

public class BookmarkAdapter extends CursorAdapter {
    private LayoutInflater mInflater;
    /**
     * Keys are the values returned by getItemId, and values are the position passed in when the
     * key was stored. Only the keys are read back, by isSelected and getCheckedIds.
     */
    private LongSparseArray<Integer> checkedIds = new LongSparseArray<Integer>();
    private boolean selectionMode = false;
    private boolean showItemSwitch = true;
    private boolean showCorner = true;
    private boolean showFavicon = false;
    private Drawable selectIcon;
    /**
     * When the per-row switch is hidden, this decides whether the switch shows at all. It also
     * hides the video badge, and in toggleSelection it is required before the check flag can raise
     * selectedCount.
     */
    private boolean switchOn = false;
    /**
     * Only -1 makes getItemId use cursor _id values; any other value makes ids equal list
     * positions.
     */
    private int mode = 1;
    /**
     * -1 keeps the icon size from the layout; any other value is applied as width and height in
     * newView.
     */
    private int iconSize = -1;
    /**
     * Counter behind hasSelection. toggleSelection changes it only when check is true, and
     * clearSelection resets it, so selectAll and deselectIds leave it as is.
     */
    private int selectedCount = 0;

    /**
     * Starts with no cursor and with automatic requery off (the false flag), so rows appear only
     * once a cursor is set through the inherited cursor methods.
     */
    public BookmarkAdapter(Context cxt, int mode) {
        super(cxt, null, false);
        mInflater = LayoutInflater.from(cxt);
        this.mode = mode;
    }

    /**
     * Only a real change refreshes the list. Entering selection mode loads the icon from
     * BookmarkUtil.getChromeIcon, which can be null, and leaving it drops the icon.
     */
    public void setSelectionMode(boolean isActive) {
        if (isActive != selectionMode) {
            selectionMode = isActive;
            selectIcon = selectionMode ? BookmarkUtil.getChromeIcon() : null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            if (hasSeparator()) {
                return 1;
            } else {
                return 0;
            }

        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        try {
            if (mode == -1) {
                return super.getItemId(position);
            }
        } catch (IllegalStateException e) {
            if (AppLog.enabled) {
                AppLog.debug("BrowserDataAdapter", "illegalStateException: " + e.toString());
            }
            return -1;
        }
        return position;
    }

    @Override
    public Object getItem(int position) {
        // With the separator at position 0, cursor row n sits at list position n + 1, so list
        // position 4 reads cursor row 3.
        if (hasSeparator()) {
            if (position == 0) {
                return 0; // just mock data
            } else {
                return super.getItem(position - 1);
            }
        } else {
            return super.getItem(position);
        }
    }

    /**
     * Row count of the cursor alone, without the separator row that getCount may add.
     */
    public int getCursorCount() {
        return super.getCount();
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0 && hasSeparator()) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        // Example: a 5-row cursor in selection mode gives 6 list rows. An empty cursor or no
        // cursor gives 0, because hasSeparator then fails.
        return super.getCount() + (hasSeparator() ? 1 : 0);
    }

    public boolean hasSeparator() {
        // Needs both selection mode and at least one cursor row, so an empty list never shows a
        // lone separator.
        return (selectionMode && super.getCount() > 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The separator view is inflated once and then reused through convertView. Other positions
        // go to the inherited getView with the index shifted back by one, and that call runs
        // newView or bindView.
        if (hasSeparator()) {
            if (position == 0) {
                if (convertView == null) {
                    convertView = mInflater.inflate(ResIds.LayoutIds.intl_activity_applock_secretbox_bookmarks_separator, parent, false);
                    ViewFinder.disableOverScroll(convertView);
                }
                return convertView;
            } else {
                return super.getView(position - 1, convertView, parent);
            }
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup group) {
        View view = mInflater.inflate(ResIds.LayoutIds.intl_activity_applock_secretbox_bookmarks_item, group, false);
        ViewHolder holder = new ViewHolder();
        holder.icon = view.findViewById(ResIds.IdIds.bookmark_icon);
        if (iconSize != -1) {
            holder.icon.getLayoutParams().width = iconSize;
            holder.icon.getLayoutParams().height = iconSize;
        }
        holder.cornerIcon = view.findViewById(ResIds.IdIds.bookmark_corner_icon);
        holder.title = view.findViewById(ResIds.IdIds.bookmark_title);
        holder.address = view.findViewById(ResIds.IdIds.bookmark_address);
        holder.switchView = view.findViewById(ResIds.IdIds.bookmark_item_switch);
        holder.switchView.setVisibility(showItemSwitch ? View.VISIBLE : View.GONE);
        holder.videoView = view.findViewById(ResIds.IdIds.bookmark_video);
        holder.idIndex = cursor.getColumnIndex("_id");
        holder.faviconIndex = cursor.getColumnIndex("favicon");
        holder.titleIndex = cursor.getColumnIndex("title");
        holder.urlIndex = cursor.getColumnIndex("url");
        holder.typeIndex = cursor.getColumnIndex("type");
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A missing type column yields -1, so such a row is never treated as a video row.
        ViewHolder holder = (ViewHolder) view.getTag();
        byte[] favIcon = cursor.getBlob(holder.faviconIndex);
        String title = cursor.getString(holder.titleIndex);
        String url = cursor.getString(holder.urlIndex);
        int type = (holder.typeIndex >= 0) ? cursor.getInt(holder.typeIndex) : -1;

        // With favicons shown, stored favicon bytes are decoded into the main icon. Without bytes,
        // isGoogleHost is called with the url and the row's _id as its type argument to choose one
        // of two default drawables. With favicons hidden, selection mode shows selectIcon and
        // otherwise a fixed browser drawable is used.
        if (showFavicon) {
            if (favIcon != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(favIcon, 0, favIcon.length);
                holder.icon.setImageBitmap(bitmap);
            } else {
                if (BookmarkUtil.isGoogleHost(url, cursor.getInt(holder.idIndex))) {
                    holder.icon.setImageResource(ResIds.DrawableIds.pb_safewebsite_google);
                } else {
                    holder.icon.setImageResource(ResIds.DrawableIds.icon_private_tag_default_fav);
                }
            }
        } else {
            if (selectionMode) {
                holder.icon.setImageDrawable(selectIcon);
            } else {
                holder.icon.setImageResource(ResIds.DrawableIds.icon_default_browser);
            }
        }

        // The corner icon decodes the same favicon bytes a second time, or falls back to the
        // default tag drawable.
        if (showCorner && favIcon != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(favIcon, 0, favIcon.length);
            holder.cornerIcon.setImageBitmap(bitmap);
        } else if (showCorner) {
            holder.cornerIcon.setImageResource(ResIds.DrawableIds.icon_private_tag_default_fav);
        }

        holder.title.setText(title);
        holder.address.setText(url);

        // Checked state is looked up with the cursor's own position and sets the checkbox glyph,
        // its color, and the selected flag of the row's first child.
        boolean isSelect = isSelected(cursor.getPosition());
        // When setShowItemSwitch has hidden the switch, switchOn decides its visibility on every
        // bind instead of once in newView.
        if(!showItemSwitch){
            holder.switchView.setVisibility(switchOn ? View.VISIBLE  : View.GONE);
        }
        holder.switchView.setText(isSelect ? ResIds.StringIds.iconfont_checkbox_marked : ResIds.StringIds.iconfont_checkbox_blank_outline);
        Resources r = context.getResources();
        holder.switchView.setTextColor(r.getColor(isSelect ? ResIds.ColorIds.gen_primarygreen : ResIds.ColorIds.gen_symbolgray));
        ViewGroup vg = (ViewGroup) view;
        vg.getChildAt(0).setSelected(isSelect);

        // Keeps the url and _id on the holder so they can be read from the view's tag without the
        // cursor.
        holder.url = url;
        holder.itemId = cursor.getInt(holder.idIndex);

        // Type 1 marks a video row, and its badge is shown unless switchOn is set.
        boolean isVideo = type == 1;
        if (isVideo) {
            if(switchOn){
                holder.videoView.setVisibility(View.GONE);
            }else {
                holder.videoView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as toggleSelection(id, false), so selectedCount does not change.
     */
    public void toggleSelection(int id) {
        toggleSelection(id, false);
    }

    /**
     * id is a list position, and getItemId turns it into a key. A checked key is removed, and an
     * unchecked one is stored with the position as its value. selectedCount drops on removal when
     * check is true, and rises on adding only when both check and switchOn are true. The list is
     * refreshed after every toggle.
     */
    public void toggleSelection(int id, boolean check) {
        long itemId = getItemId(id);
        if (isSelected(id)) {
            if (check) {
                selectedCount--;
            }
            checkedIds.remove(itemId);
        } else {
            checkedIds.put(itemId, id);
            if (switchOn) {
                if (check) {
                    selectedCount++;
                }
            } else {
                if (mode == 1) {
                } else {
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A position counts as checked when its getItemId key is present in checkedIds.
     */
    public boolean isSelected(int id) {
        long itemId = getItemId(id);
        return checkedIds.indexOfKey(itemId) >= 0;
    }

    /**
     * Empties the keys and resets the counter, but does not call notifyDataSetChanged itself.
     */
    public void clearSelection() {
        checkedIds.clear();
        selectedCount = 0;
    }

    /**
     * Walks every position up to getCount, including the separator at position 0 when it is shown,
     * and stores each getItemId key. Neither selectedCount nor the views change.
     */
    public void selectAll() {
        for(int i = 0; i < getCount(); i ++) {
            long itemId = getItemId(i);
            checkedIds.put(itemId, i);
        }
    }

    /**
     * True only when selectedCount is positive; keys in checkedIds do not count on their own.
     */
    public boolean hasSelection() {
        if (selectedCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the keys in LongSparseArray order, which is ascending. An empty set gives an empty
     * array.
     */
    public long[] getCheckedIds() {
        LongSparseArray<Integer> temps = checkedIds;
        long[] ids = new long[temps.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = temps.keyAt(i);
        }
        return ids;
    }

    /**
     * Keys that are not present are ignored, and a null array throws. selectedCount and the views
     * are not updated.
     */
    public void deselectIds(long[] ids) {
        for(int i = 0; i < ids.length; i ++) {
            checkedIds.remove(ids[i]);
        }
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /**
     * Read in both newView and bindView, and no refresh is triggered here.
     */
    public void setShowItemSwitch(boolean showItemSwitch) {
        this.showItemSwitch = showItemSwitch;
    }

    public void setShowCorner(boolean show) {
        this.showCorner = show;
    }

    /**
     * Also leaves selection mode directly, without a refresh and without clearing selectIcon,
     * which differs from setSelectionMode.
     */
    public void setShowFavicon(boolean show) {
        this.showFavicon = show;
        this.selectionMode = false;
    }

    /**
     * Read only in newView, so views that are already inflated keep their old size.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Per-row cache kept as the view's tag. It holds the child views found in newView, the column
     * indexes for this cursor, and the url and _id of the row last bound.
     */
    public static class ViewHolder {
        ImageView icon, cornerIcon;
        TextView title, address;
        TextView switchView;
        int titleIndex;
        int urlIndex;
        int idIndex;
        int faviconIndex;
        int typeIndex;

        int itemId;
        String url;
        TextView videoView;
    }
}
