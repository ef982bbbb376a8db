/*
 * Maps BatteryManager health and charging-status codes to short English display labels. Both
 * tables are filled once when the class is first loaded. A code with no entry gives null from
 * SparseArray.get. The arrays are public and mutable, so a change by any caller is seen
 * everywhere.
 */
package clean.antivirus.scan;

import android.os.BatteryManager;
import android.util.SparseArray;

public class BatteryStatusTable {
    public static SparseArray<String> healthNames = new SparseArray<String>();
    public static SparseArray<String> chargeNames;

    static {
        healthNames.put(BatteryManager.BATTERY_HEALTH_UNKNOWN, "N/A");
        healthNames.put(BatteryManager.BATTERY_HEALTH_GOOD, "Good");
        healthNames.put(BatteryManager.BATTERY_HEALTH_OVERHEAT, "Overheat");
        // The dead-battery code is shown as "No Power".
        healthNames.put(BatteryManager.BATTERY_HEALTH_DEAD, "No Power");
        healthNames.put(BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "Over Voltage");
        healthNames.put(BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "Error");
        healthNames.put(BatteryManager.BATTERY_HEALTH_COLD, "Cold");
        chargeNames = new SparseArray<String>();
        chargeNames.put(BatteryManager.BATTERY_STATUS_UNKNOWN, "N/A");
        chargeNames.put(BatteryManager.BATTERY_STATUS_CHARGING, "Charging");
        chargeNames.put(BatteryManager.BATTERY_STATUS_DISCHARGING, "Discharging");
        // The not-charging status is shown as "Uncharging".
        chargeNames.put(BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Uncharging");
        chargeNames.put(BatteryManager.BATTERY_STATUS_FULL, "Full");
    }
}
