/*
 * Popup listing 17 languages by name; choosing one saves the name under "lang", switches the
 * locale of the dialog's resources, re-runs JunkReport.initAdvice and restarts the host activity.
 * localeByName is the public static lookup from a saved name to its Locale. The names added in
 * populate() must equal its keys exactly, or the lookup returns null and the locale is left
 * unchanged. The constructor shows the popup straight away.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.scan.JunkReport;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LanguageDialog extends BasePopup {
    /**
     * Keys are the exact strings stored under "lang" and listed in populate().
     */
    public static HashMap<String, Locale> localeByName = new HashMap();

    static {
        localeByName.put("Deutsch", Locale.GERMAN);
        localeByName.put("English", Locale.ENGLISH);
        localeByName.put("Espa\u00f1ol", new Locale("es", "ES"));
        localeByName.put("Franc\u00e9s", Locale.FRENCH);
        localeByName.put("Indonesia", new Locale("in", "IN"));
        localeByName.put("Italiano", new Locale("it", "IT"));
        localeByName.put("Portugu\u00eas", new Locale("pt", "PT"));
        localeByName.put("P\u0443\u0441\u0441\u043a\u0438\u0439", new Locale("ru", "RU"));
        localeByName.put("T\u00fcrk", new Locale("tr", "TR"));
        localeByName.put("\u0627\u0644\u0639\u0631\u0628\u064a\u0629", new Locale("ar", "AR"));
        localeByName.put("\u65e5\u672c\u306e", new Locale("ja", "JA"));
        localeByName.put("ti\u1ebfng", new Locale("vi", "VI"));
        localeByName.put("\u0939\u093f\u0928\u094d\u0926\u0940", new Locale("hi", "HI"));
        localeByName.put("\u0e44\u0e17\u0e22", new Locale("th", "TH"));
        localeByName.put("\ud55c\uad6d\uc758", new Locale("ko", "KO"));
        localeByName.put("\u7b80\u4f53\u4e2d\u6587", Locale.SIMPLIFIED_CHINESE);
        localeByName.put("\u7e41\u9ad4\u4e2d\u6587", Locale.TRADITIONAL_CHINESE);
    }

    private BaseActivity host;
    private List<LangItem> items;
    private ListView listView;
    private TextView titleView;

    private class LangItem {
        String name;

        public LangItem(String name) {
            this.name = name;
        }
    }

    private class LangAdapter extends BaseAdapter {

        private class LangViewHolder {
            LinearLayout itemLayout;
            TextView labelView;
            TextView nameView;

            private LangViewHolder() {
            }

            private View createView() {
                View convertView = inflater.inflate(R.layout.item_lang, null);
                this.itemLayout = convertView.findViewById(R.id.lay_item);
                this.nameView = convertView.findViewById(R.id.tv_name);
                this.labelView = convertView.findViewById(R.id.tv_label);
                convertView.setTag(this);
                return convertView;
            }
        }

        public int getCount() {
            return LanguageDialog.this.items.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LangViewHolder holder;
            if (convertView == null) {
                holder = new LangViewHolder();
                convertView = holder.createView();
            } else {
                holder = (LangViewHolder) convertView.getTag();
            }
            LangItem item = (LangItem) LanguageDialog.this.items.get(position);
            holder.nameView.setText(item.name);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The popup is dismissed before the restart, so it is not left attached to the
                    // activity being restarted.
                    LanguageDialog.this.dismissSafely();
                    LangItem item = (LangItem) LanguageDialog.this.items.get(position);
                    PrefManager.instance.putString("lang", item.name);
                    // If the name has no entry, applyLocale gets null and changes nothing, but the
                    // name has already been saved.
                    applyLocale(LanguageDialog.this.context, LanguageDialog.localeByName.get(item.name));
                    // Runs after the locale change, so it sees the updated configuration.
                    JunkReport.initAdvice(LanguageDialog.this.context);
                    LanguageDialog.this.host.restartActivity();
                }
            });
            return convertView;
        }
    }

    /**
     * Writes the target locale into the configuration of the given context's Resources and applies
     * it with updateConfiguration; a null locale leaves everything as it was.
     */
    public static void applyLocale(Context context, Locale targetLocale) {
        if (targetLocale != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = targetLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * Unlike FrequencyDialog, all setup and the showAt call happen in the constructor, so creating
     * the dialog displays it.
     */
    public LanguageDialog(BaseActivity context) {
        super(context, R.layout.dlg_theme_frequency_lang);
        this.host = context;
        this.titleView = this.contentView.findViewById(R.id.tv_title);
        this.titleView.setText(R.string.lang_settings);
        populate();
        this.listView = this.contentView.findViewById(R.id.lv);
        this.listView.setAdapter(new LangAdapter());
        // -1 is MATCH_PARENT.
        setWidth(-1);
        setHeight(-1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(this.contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.mask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        // 17 is Gravity.CENTER.
        showAt(17);
    }

    /**
     * The order here is the order on screen; each name must also be a key in localeByName.
     */
    private void populate() {
        this.items = new ArrayList();
        this.items.add(new LangItem("Deutsch"));
        this.items.add(new LangItem("English"));
        this.items.add(new LangItem("Espa\u00f1ol"));
        this.items.add(new LangItem("Franc\u00e9s"));
        this.items.add(new LangItem("Indonesia"));
        this.items.add(new LangItem("Italiano"));
        this.items.add(new LangItem("Portugu\u00eas"));
        this.items.add(new LangItem("P\u0443\u0441\u0441\u043a\u0438\u0439"));
        this.items.add(new LangItem("T\u00fcrk"));
        this.items.add(new LangItem("\u0627\u0644\u0639\u0631\u0628\u064a\u0629"));
        this.items.add(new LangItem("\u65e5\u672c\u306e"));
        this.items.add(new LangItem("ti\u1ebfng"));
        this.items.add(new LangItem("\u0939\u093f\u0928\u094d\u0926\u0940"));
        this.items.add(new LangItem("\u0e44\u0e17\u0e22"));
        this.items.add(new LangItem("\ud55c\uad6d\uc758"));
        this.items.add(new LangItem("\u7b80\u4f53\u4e2d\u6587"));
        this.items.add(new LangItem("\u7e41\u9ad4\u4e2d\u6587"));
    }

    public void onClick(View v) {
    }
}
