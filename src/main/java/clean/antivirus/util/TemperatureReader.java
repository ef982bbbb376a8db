/*
 * Estimates CPU temperature in whole degrees from Linux sysfs files. It tries three sources in
 * turn and returns the first positive result: thermal zones, then hwmon sensors, then a fixed list
 * of device-specific files. For the first two, readSysfsTemp scans matching subdirectories, skips
 * sensors whose type or name text is on a fixed exclusion list, and averages the rest. A raw
 * reading is divided by 10 until it is at most 100, so scaled values land in degree range. -1
 * means no source gave a usable reading.
 */
package clean.antivirus.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public class TemperatureReader {
    public static int readCpuTemperature() {
        // Each thermal zone has a type file naming the sensor and a temp file holding its reading.
        int temperatureFromZone = readSysfsTemp("/sys/class/thermal/", "thermal_zone", "type", "temp");
        if (temperatureFromZone > 0) {
            return temperatureFromZone;
        }
        // hwmon devices use name and temp1_input for the same two roles.
        int temperatureFromHwmon = readSysfsTemp("/sys/class/hwmon/", "hwmon", "name", "temp1_input");
        if (temperatureFromHwmon > 0) {
            return temperatureFromHwmon;
        }
        // Last resort: read each fixed path, skip missing, unreadable or non-numeric files, and
        // average the positive readings.
        int index = 0;
        String[] paths = {"/sys/class/i2c-adapter/i2c-4/4-004c/temperature", "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp", "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp", "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature", "/sys/devices/platform/omap/omap_temp_sensor.0/temperature", "/sys/devices/platform/tegra_tmon/temp1_input", "/sys/devices/platform/s5p-tmu/temperature", "/sys/kernel/debug/tegra_thermal/temp_tj", "/sys/class/hwmon/hwmon1/device/soc_temp_input", "/sys/class/hwmon/hwmon2/device/soc_temp_input", "/sys/devices/platform/s5p-tmu/curr_temp"};
        int sum = 0;
        int count = 0;
        // The bound 11 matches the length of paths, so adding a path means raising it too.
        while (index < 11) {
            String path = paths[index];
            try {
                String text = readFileText(path);
                if (StringUtil.isNumeric(text)) {
                    int parseInt = Integer.parseInt(text);
                    if (parseInt > 0) {
                        count++;
                        // scale millidegree-style values down to degrees
                        while (parseInt > 100) {
                            parseInt /= 10;
                        }
                        sum += parseInt;
                    }
                }
            } catch (Exception unused) {
            }
            index++;
        }
        // Integer average, e.g. readings 42 and 47 give 89 / 2 = 44.
        if (count > 0) {
            return sum / count;
        }
        return -1;
    }

    /**
     * Scans dirPath for subdirectories whose names start with prefix. In each, it reads nameFile
     * to filter out excluded sensors, then reads valueFile and counts the positive scaled
     * readings. Returns their integer average; maxTemp is only raised when a reading is counted,
     * so with nothing counted the result is -1. A missing directory or a failed listing also gives
     * -1.
     */
    private static int readSysfsTemp(String dirPath, String prefix, String nameFile, String valueFile) {
        int maxTemp = -1;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return -1;
            }
            File[] listFiles = dir.listFiles();
            // Sorts entries in lexicographic path order, so thermal_zone10 comes before
            // thermal_zone2; the order matters because the first failing entry ends the scan. A
            // null listing makes the sort throw, and the outer catch returns -1.
            Arrays.sort(listFiles);
            int sum = 0;
            int count = 0;
            for (File entry : listFiles) {
                try {
                    if (entry.isDirectory() && entry.getName().startsWith(prefix)) {
                        File typeFile = new File(entry.getAbsolutePath() + File.separator + nameFile);
                        if (typeFile.exists()) {
                            String typeText = readFileText(typeFile.getAbsolutePath());
                            // The checks mix case-insensitive exact matches with case-sensitive
                            // contains and startsWith tests, such as the pm8 prefix. If the type
                            // file cannot be read, readFileText returns null, this line throws,
                            // and the loop ends.
                            if (!typeText.equalsIgnoreCase("battery") && !typeText.equalsIgnoreCase("bms") && !typeText.equalsIgnoreCase("ti-charger") && !typeText.equalsIgnoreCase("ti-bms") && !typeText.equalsIgnoreCase("mtktswmt") && !typeText.equalsIgnoreCase("mtktspmic") && !typeText.equalsIgnoreCase("mtktsabb") && !typeText.equalsIgnoreCase("mtktsbattery") && !typeText.equalsIgnoreCase("mtktsbuck") && !typeText.equalsIgnoreCase("mtktsAP") && !typeText.equalsIgnoreCase("GPU-therm") && !typeText.equalsIgnoreCase("MEM-therm") && !typeText.equalsIgnoreCase("PLL-therm") && !typeText.equalsIgnoreCase("Tboard-therm") && !typeText.equalsIgnoreCase("Tboard_tegra") && !typeText.equalsIgnoreCase("Tdiode_tegra") && !typeText.contains("mpp2_div1") && !typeText.equalsIgnoreCase("therm_est") && !typeText.equalsIgnoreCase("emmc_therm") && !typeText.startsWith("pm8") && !typeText.equalsIgnoreCase("pa_therm") && !typeText.equalsIgnoreCase("chg_therm") && !typeText.equalsIgnoreCase("wchg_therm") && !typeText.contains("battery") && !typeText.contains("max77854-fuelgauge")) {
                                File tempFile = new File(entry.getAbsolutePath() + File.separator + valueFile);
                                if (tempFile.exists()) {
                                    String valueText = readFileText(tempFile.getAbsolutePath());
                                    if (StringUtil.isNumeric(valueText.trim())) {
                                        int parseInt = Integer.parseInt(valueText.trim());
                                        if (parseInt > 0) {
                                            count++;
                                            // For example, a raw 38500 becomes 3850, then 385,
                                            // then 38.
                                            while (parseInt > 100) {
                                                parseInt /= 10;
                                            }
                                            sum += parseInt;
                                            if (parseInt > maxTemp) {
                                                maxTemp = parseInt;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                    // stop at the first unreadable entry, keeping what was summed so far
                    break;
                }
            }
            return count > 0 ? sum / count : maxTemp;
        } catch (Exception unused) {
            return -1;
        }
    }

    /**
     * Returns the file's lines joined by newlines and trimmed, or null when the file is missing or
     * reading fails, so callers must handle null.
     */
    private static String readFileText(String path) {
        StringBuffer stringBuffer = new StringBuffer();
        String text = null;
        if (new File(path).exists()) {
            BufferedReader bufferedReader;
            try {
                bufferedReader = new BufferedReader(new FileReader(new File(path)));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine + "\n");
                }
                text = stringBuffer.toString().trim();
            } catch (Exception unused) {
                return text;
            }
            try {
                bufferedReader.close();
            } catch (Exception unused) {
            }
        }
        return text;
    }
}
