/*
 * Builds the settings screen as a flat list of headers, on/off switches and choice or action rows.
 * loadItems fixes the row order at construction. getView styles each row by kind, reads switch
 * states from PrefManager and attaches handlers that flip a preference or open a dialog. A switch
 * tap writes the preference and calls notifyDataSetChanged, so the toggle is redrawn from the
 * stored value. The FrequencyDialog is created once with this adapter and provides the labels
 * shown for the reminder frequency.
 */
package clean.antivirus.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;

import clean.antivirus.view.dialog.FrequencyDialog;
import clean.antivirus.view.dialog.LanguageDialog;
import clean.antivirus.view.dialog.ThemePickerDialog;
import clean.antivirus.view.dialog.WarnHelper;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.util.StoragePaths;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter
{
	// KIND_ is the type of an item row, ID_ identifies the item
	public final int KIND_HEADER = 0;
	/**
	 * Compared with SettingItem.type. Any kind other than header or switch is drawn as a clickable
	 * row with a selector background.
	 */
	public final int KIND_SWITCH = 10;
	public final int KIND_ACTION = 20;
	public final int KIND_CHOICE = 30;
	
	/**
	 * Matched in getView's switch statements. A switch id needs a case both where state is read
	 * and in the click handler to show and change its preference.
	 */
	public final int ID_THEME_COLOR = 100;
	public final int ID_LANG = 110;
	public final int ID_REMIND_FREQ = 150;
	public final int ID_NOTIFY_TOOLBAR = 200;
	
	public final int ID_WORK_DIR = 410;
	
	public final int ID_KILL_SCREEN_OFF = 2010;
	public final int ID_REMIND_JUNK = 2020;
	public final int ID_REMIND_RAM = 2030;
	public final int ID_REMIND_CPU = 2040;
	public final int ID_REMIND_INSTALL = 2050;
	public final int ID_SCREEN_LOCK = 2060;
	
	public final int ID_SEND_DATA = 2100;
	public final int ID_TEMP_FORMAT = 2120;
	
	private BaseActivity activity;
	private LayoutInflater inflater;
	private FrequencyDialog popups; //<-- frequency dialog
	
	private Resources resources;
	private List<SettingItem> items;
	private int valueColor;
	private int themeColor;
	
	public SettingsAdapter(BaseActivity activity)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		resources = activity.getResources();
		// Colours are read once. If a lookup throws, the colours not yet read stay 0 and
		// construction continues.
		try
		{
			valueColor = ContextCompat.getColor(activity, R.color.h8);
			// themeColor is the current theme's main attribute, or 0 when the theme does not set
			// it.
			TypedArray themeseed = activity.obtainStyledAttributes(new int[]{R.attr.main});
			themeColor = themeseed.getColor(0, 0);
			themeseed.recycle();
		}
		catch(Exception e){}
		// Must exist before any row is drawn, since the ID_REMIND_FREQ row reads popups.labels.
		popups = new FrequencyDialog(activity, this);
		loadItems();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SettingHolder settingHolder;
		View row = convertView;
		if(row == null){
			settingHolder = new SettingHolder();
			row = settingHolder.inflate(R.layout.item_settings);
		}else{
			settingHolder = (SettingHolder) row.getTag();
		}
		final SettingItem item = items.get(position);
		// Title and background are reset first, so a recycled row does not keep the selector
		// background a choice row gave it.
		settingHolder.nameView.setText(item.titleRes);
		settingHolder.itemLayout.setBackgroundResource(R.color.trans);
		// Headers use smaller bold text, hide the summary and option area and drop the click
		// listener, which a recycled row may still carry from another kind.
		if(item.type == KIND_HEADER){
			settingHolder.topDivider.setVisibility(View.VISIBLE);
			settingHolder.nameView.setTextColor(resources.getColor(R.color.h8));
			settingHolder.nameView.getPaint().setFakeBoldText(true);
			settingHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			settingHolder.infoView.setVisibility(View.GONE);
			settingHolder.optionLayout.setVisibility(View.INVISIBLE);
			settingHolder.itemLayout.setOnClickListener(null);
		}else{
			settingHolder.topDivider.setVisibility(View.GONE);
			settingHolder.nameView.setTextColor(resources.getColor(R.color.h4));
			settingHolder.nameView.getPaint().setFakeBoldText(false);
			settingHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			settingHolder.infoView.setTextColor(resources.getColor(R.color.h8));
			settingHolder.infoView.setText(item.summaryRes);
			settingHolder.infoView.setVisibility(View.VISIBLE);
			settingHolder.optionLayout.setVisibility(View.VISIBLE);
			if(item.type == KIND_SWITCH){
				settingHolder.checkToggle.setVisibility(View.VISIBLE);
				switch(item.id)
				{
				case ID_KILL_SCREEN_OFF:
					// Each switch is checked only when its stored int is exactly 1. The default is
					// 1 (on) except screen_lock, which defaults to 0, and temp_show_format, which
					// is read with getInt and no default.
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("clean_when_screen_off", 1) == 1); 
					break;
				case ID_NOTIFY_TOOLBAR:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("show_notify_toolbar", 1) == 1);
					break;
				case ID_REMIND_JUNK:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("remind_junk_clean", 1) == 1);
					break;
				case ID_REMIND_RAM:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("remind_ram_boost", 1) == 1);
					break;
				case ID_REMIND_CPU:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("remind_cpu_over_temp", 1) == 1);
					break;
				case ID_REMIND_INSTALL:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("remind_install_apk_clean", 1) == 1);
					break;
				case ID_SCREEN_LOCK:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("screen_lock", 0) == 1);
					break;
				case ID_SEND_DATA:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getIntOrDefault("allow_send_anony_data", 1) == 1);
					break;
				case ID_TEMP_FORMAT:
					settingHolder.checkToggle.setChecked(PrefManager.instance.getInt("temp_show_format") == 1);
					break;
				}
				// Looks up the item by position at click time, flips the matching preference, then
				// redraws so setChecked reloads every toggle from PrefManager.
				settingHolder.checkToggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch(items.get(position).id) { 
							case ID_KILL_SCREEN_OFF: PrefManager.instance.toggle("clean_when_screen_off"); break;
							case ID_REMIND_JUNK: PrefManager.instance.toggle("remind_junk_clean"); break;
							case ID_REMIND_RAM: PrefManager.instance.toggle("remind_ram_boost"); break;
							case ID_REMIND_CPU: PrefManager.instance.toggle("remind_cpu_over_temp"); break;
							case ID_REMIND_INSTALL: PrefManager.instance.toggle("remind_install_apk_clean"); break;
							case ID_SCREEN_LOCK: PrefManager.instance.toggle("screen_lock"); break;
							case ID_SEND_DATA: PrefManager.instance.toggle("allow_send_anony_data"); break;
							case ID_TEMP_FORMAT: PrefManager.instance.toggle("temp_show_format"); break;
							
							case ID_NOTIFY_TOOLBAR: 
								// The toolbar switch also shows or cancels the tool notification
								// at once. It reads the preference back after the toggle to decide
								// which.
								PrefManager.instance.toggle("show_notify_toolbar"); 
								if(PrefManager.instance.getInt("show_notify_toolbar") == 1) {
									ToolNotifier.showToolNotification(activity.getApplicationContext(), true, false);
								} else {
									ToolNotifier.cancelToolNotification(activity.getApplicationContext());
								}
							break;		
						} notifyDataSetChanged();
					}
				});
				// Switch rows respond only through the toggle button, so the row itself gets no
				// click listener.
				settingHolder.itemLayout.setOnClickListener(null);
			}else{
				settingHolder.checkToggle.setVisibility(View.GONE);
				// Choice and action rows get a selector background and hide the toggle.
				settingHolder.itemLayout.setBackgroundResource(R.drawable.lay_item_s);
				switch(item.id) 
				{
					case ID_LANG: settingHolder.infoView.setText(PrefManager.instance.getString("lang")); break;
					// The label is fetched with the stored frequency in milliseconds, which
					// defaults to 24 * 3600000 = 86400000, one day, and replaces the summary text.
					case ID_REMIND_FREQ: settingHolder.infoView.setText(popups.labels.get(PrefManager.instance.getIntOrDefault("remind_freq", 24 * 3600000))); settingHolder.infoView.setTextColor(valueColor); break;
					// The theme row's summary is drawn in the current theme colour.
					case ID_THEME_COLOR: settingHolder.infoView.setTextColor(themeColor); break;
					default:
						settingHolder.infoView.setTextColor(valueColor);
				}
				settingHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dialogs are created on each tap. ID_WORK_DIR shows the storage paths
						// joined with <br> in a warning dialog.
						switch (items.get(position).id) {
							case ID_THEME_COLOR: new ThemePickerDialog(activity); break;
							case ID_LANG: new LanguageDialog(activity); break;
							case ID_REMIND_FREQ: popups.show(); break;
							case ID_WORK_DIR: WarnHelper.show(activity, resources.getString(R.string.work_dir), StoragePaths.joinPaths("<br>")); break;
						}
					}
				});
			}
		}
		return row;
	}
	
	/**
	 * titleRes and summaryRes are string resource ids. The two-argument constructor leaves
	 * summaryRes and type at 0, and 0 equals KIND_HEADER. So a call like new
	 * SettingItem(R.string.custom, KIND_HEADER) sets id to 0 and still yields a header row.
	 */
	private class SettingItem{
		int titleRes;
		int summaryRes;
		int type;
		int id;
		
		public SettingItem(int titleRes, int summaryRes, int type, int id){
			this.titleRes = titleRes;
			this.summaryRes = summaryRes;
			this.type = type;
			this.id = id;
		}
		
		public SettingItem(int titleRes, int id){
			this.titleRes = titleRes;
			this.id = id;
		}
	}
	
	/**
	 * The list order is the display order, with each header placed above its group. Only this
	 * method builds items, and it runs only in the constructor, so positions captured by click
	 * listeners keep pointing at the same rows.
	 */
	private void loadItems()
	{
		items = new ArrayList<SettingItem>();
		items.add(new SettingItem(R.string.custom, KIND_HEADER));
		items.add(new SettingItem(R.string.lang_settings, R.string.lang_settings, KIND_CHOICE, ID_LANG));
		items.add(new SettingItem(R.string.theme_settings, R.string.theme_settings, KIND_CHOICE, ID_THEME_COLOR));
		
		items.add(new SettingItem(R.string.settings_clean, KIND_HEADER));
		items.add(new SettingItem(R.string.kill_screen_off, R.string.kill_screen_off_tip, KIND_SWITCH, ID_KILL_SCREEN_OFF));
		items.add(new SettingItem(R.string.screen_lock, R.string.screen_lock_tip, KIND_SWITCH, ID_SCREEN_LOCK));
		items.add(new SettingItem(R.string.settings_notify, KIND_HEADER));
		items.add(new SettingItem(R.string.show_notifytoolbar, R.string.show_notifytoolbar_tip, KIND_SWITCH, ID_NOTIFY_TOOLBAR));
		items.add(new SettingItem(R.string.reminder_freq, R.string.reminder_freq, KIND_CHOICE, ID_REMIND_FREQ));
		items.add(new SettingItem(R.string.junkclean_reminder, R.string.junkclean_reminder_tip, KIND_SWITCH, ID_REMIND_JUNK));
		items.add(new SettingItem(R.string.ramboost_reminder, R.string.ramboost_reminder_tip, KIND_SWITCH, ID_REMIND_RAM));
		items.add(new SettingItem(R.string.overtemp_reminder, R.string.overtemp_reminder_tip, KIND_SWITCH, ID_REMIND_CPU));
		items.add(new SettingItem(R.string.install_clean_reminder, R.string.install_clean_reminder_tip, KIND_SWITCH, ID_REMIND_INSTALL));
	
		items.add(new SettingItem(R.string.settings_other, KIND_HEADER));
		
		items.add(new SettingItem(R.string.send_anonymous_data, R.string.send_anonymous_data_tip, KIND_SWITCH, ID_SEND_DATA));
		items.add(new SettingItem(R.string.temp_show_format, R.string.temp_show_format_tip, KIND_SWITCH, ID_TEMP_FORMAT));
		
		items.add(new SettingItem(R.string.work_dir, R.string.work_dir_tip, KIND_ACTION, ID_WORK_DIR));
	}

	private class SettingHolder{
		LinearLayout itemLayout;
		LinearLayout optionLayout;
		View topDivider;
		View bottomDivider;
		TextView nameView;
		TextView infoView;
		TextView valueView;
		ImageView optionIcon;
		ToggleButton checkToggle;
		
		View inflate(int res){
			View row = inflater.inflate(res, null);
			itemLayout = row.findViewById(R.id.lay_item);
			optionLayout = row.findViewById(R.id.lay_opt);
			topDivider = row.findViewById(R.id.v_top);
			bottomDivider = row.findViewById(R.id.v_bottom);
			nameView = row.findViewById(R.id.tv_name);
			infoView = row.findViewById(R.id.tv_info);
			valueView = row.findViewById(R.id.tv_value);
			optionIcon = row.findViewById(R.id.iv_opt);
			checkToggle = row.findViewById(R.id.tbtn_check);
			// Storing the holder as the tag lets getView reuse it when the list recycles the row.
			row.setTag(this);
			return row;
		}
	}
}
