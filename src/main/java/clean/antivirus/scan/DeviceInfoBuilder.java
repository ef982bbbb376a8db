/*
 * Builds the ordered rows of a device information screen as ItemPair label/value entries, grouped
 * into device, network and battery sections. init must run first: it stores the activity, resolves
 * colors and the display density, then appends the groups in a fixed order. In each group the
 * header row passes 1 as its last argument, inner rows pass 0 and the closing row passes 2. The
 * battery rows are also kept in public fields, so refreshBatteryItems can rewrite their values in
 * place from the static values in BatteryReceiver and ToolNotifier. Callers holding the list from
 * getItems see those changes without a rebuild.
 */
package clean.antivirus.scan;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.telephony.TelephonyManager;

import com.phone.cleaner.browser.free.app.R;

import clean.antivirus.model.FormattedSizeData;
import clean.antivirus.model.ItemPair;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.LockPasswordUtil;
import clean.antivirus.util.MemoryUtil;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.StoragePaths;
import clean.antivirus.view.notification.ToolNotifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoBuilder {
    /**
     * The single list handed out by getItems; init never clears it, so each extra call to init
     * appends another full set of rows.
     */
    private List<ItemPair> items = new ArrayList<ItemPair>();
    private Activity activity;
    private float density;
    private float titleSize = 18.0f;
    private float labelSize = 15.0f;
    private float valueSize = 13.0f;
    private int titleColor;
    private int mainColor;
    private int labelColor;
    private int valueColor;
    private TelephonyManager telephonyManager;
    /**
     * These six fields point at the same objects stored in items and stay null until init runs, so
     * refreshBatteryItems must not be called before init.
     */
    public ItemPair levelItem;
    public ItemPair healthItem;
    public ItemPair statusItem;
    public ItemPair voltageItem;
    public ItemPair temperatureItem;
    public ItemPair technologyItem;

    public DeviceInfoBuilder init(Activity activity) {
        this.activity = activity;
        this.density = this.activity.getResources().getDisplayMetrics().density;
        this.titleColor = this.activity.getResources().getColor(R.color.h8);
        // If the theme does not define the attribute, getColor returns the default 0; any
        // exception is swallowed, and mainColor then keeps its initial 0.
        try {
            TypedArray obtainStyledAttributes = this.activity.obtainStyledAttributes(new int[]{R.attr.main});
            this.mainColor = obtainStyledAttributes.getColor(0, 0);
            // A TypedArray must be recycled once its values have been read.
            obtainStyledAttributes.recycle();
        } catch (Exception e) {
        }
        this.labelColor = this.activity.getResources().getColor(R.color.h4);
        this.valueColor = this.activity.getResources().getColor(R.color.h8);
        this.telephonyManager = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        addDeviceItems();
        addNetworkItems();
        addBatteryItems();
        addSpacerItems();
        return this;
    }

    private void addDeviceItems() {
        // Header row of the device group: the brand is shown in the title style and the model in
        // the main color.
        this.items.add(new ItemPair(new ItemPair.Detail(android.os.Build.BRAND, this.titleColor, this.titleSize), new ItemPair.Detail(android.os.Build.MODEL, this.mainColor, this.valueSize), 1));
        FormattedSizeData formattedSizeData = MemoryUtil.getMemoryStatus(this.activity).formatMemory(1);
        // Value and unit are concatenated with no separator between them.
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.memory), this.labelColor, this.labelSize), new ItemPair.Detail(formattedSizeData.value + formattedSizeData.unit, this.valueColor, this.valueSize), 0));
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.storage), this.labelColor, this.labelSize), new ItemPair.Detail(StoragePaths.describeStorage(), this.valueColor, this.valueSize), 0));
        // Shows width "x" height from DisplayUtil, then " / " and the density formatted by
        // convertDecimals with 1 as its second argument, for example "1080x2340 / " followed by
        // that result.
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.resolution), this.labelColor, this.labelSize), new ItemPair.Detail(DisplayUtil.getScreenWidth(this.activity) + "x" + DisplayUtil.getScreenHeight(this.activity) + " / " + SizeFormatter.convertDecimals(this.density, 1), this.valueColor, this.valueSize), 0));
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.version), this.labelColor, this.labelSize), new ItemPair.Detail(android.os.Build.VERSION.RELEASE, this.valueColor, this.valueSize), 2));
    }

    private void addNetworkItems() {
        // The header row also takes an extra 1 and the system Wi-Fi settings action string, which
        // only header rows carry.
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.network), this.titleColor, this.titleSize), new ItemPair.Detail(LockPasswordUtil.getNetworkType(this.activity), this.mainColor, this.valueSize), 1, 1, "android.settings.WIFI_SETTINGS"));
        List<String> addresses = LockPasswordUtil.getIpAddresses();
        // One IP row per address; with an empty list the header is followed directly by the Wi-Fi
        // row.
        for (int i = 0; i < addresses.size(); i++) {
            this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.ip), this.labelColor, this.labelSize), new ItemPair.Detail(addresses.get(i), this.valueColor, this.valueSize), 0));
        }
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.wifi), this.labelColor, this.labelSize), new ItemPair.Detail(LockPasswordUtil.getWifiName(this.activity), this.valueColor, this.valueSize), 2));
    }

    private void addBatteryItems() {
        // The battery header has an empty value and carries the battery saver settings action
        // instead.
        this.items.add(new ItemPair(new ItemPair.Detail(getString(R.string.battery), this.titleColor, this.titleSize), new ItemPair.Detail("", this.mainColor, this.valueSize), 1, 1, "android.settings.BATTERY_SAVER_SETTINGS"));
        // Battery values are read from static fields at build time, so they show whatever
        // BatteryReceiver last stored there.
        this.levelItem = new ItemPair(new ItemPair.Detail(getString(R.string.level), this.labelColor, this.labelSize), new ItemPair.Detail(BatteryReceiver.batteryLevel + "%", this.valueColor, this.valueSize), 0);
        this.items.add(this.levelItem);
        this.healthItem = new ItemPair(new ItemPair.Detail(getString(R.string.health_status), this.labelColor, this.labelSize), new ItemPair.Detail(BatteryReceiver.healthText, this.valueColor, this.valueSize), 0);
        this.items.add(this.healthItem);
        this.statusItem = new ItemPair(new ItemPair.Detail(getString(R.string.status), this.labelColor, this.labelSize), new ItemPair.Detail(BatteryReceiver.statusText, this.valueColor, this.valueSize), 0);
        this.items.add(this.statusItem);
        this.voltageItem = new ItemPair(new ItemPair.Detail(getString(R.string.voltage), this.labelColor, this.labelSize), new ItemPair.Detail(BatteryReceiver.voltageText, this.valueColor, this.valueSize), 0);
        this.items.add(this.voltageItem);
        // The temperature value joins the shown temperature with the unit from ToolNotifier.
        this.temperatureItem = new ItemPair(new ItemPair.Detail(getString(R.string.temperature), this.labelColor, this.labelSize), new ItemPair.Detail(ToolNotifier.batteryTempShown + ToolNotifier.tempUnit, this.valueColor, this.valueSize), 0);
        this.items.add(this.temperatureItem);
        this.technologyItem = new ItemPair(new ItemPair.Detail(getString(R.string.technology), this.labelColor, this.labelSize), new ItemPair.Detail(BatteryReceiver.technology, this.valueColor, this.valueSize), 2);
        this.items.add(this.technologyItem);
    }

    private void addSpacerItems() {
    }

    /**
     * Only the value text of each held pair changes; the row objects and their order in items stay
     * the same.
     */
    public void refreshBatteryItems() {
        this.levelItem.second.name = BatteryReceiver.batteryLevel + "%";
        this.healthItem.second.name = BatteryReceiver.healthText;
        this.statusItem.second.name = BatteryReceiver.statusText;
        this.voltageItem.second.name = BatteryReceiver.voltageText;
        this.temperatureItem.second.name = ToolNotifier.batteryTempShown + ToolNotifier.tempUnit;
        this.technologyItem.second.name = BatteryReceiver.technology;
    }

    /**
     * Returns the live internal list rather than a copy, so changes made here or by callers are
     * shared.
     */
    public List<ItemPair> getItems() {
        return this.items;
    }

    /**
     * Depends on the activity stored by init.
     */
    public String getString(int resId) {
        return this.activity.getResources().getString(resId);
    }
}
