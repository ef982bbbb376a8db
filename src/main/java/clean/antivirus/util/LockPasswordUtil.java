package clean.antivirus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lock password kept in the base.pref store, and the network facts shown by the phone info
 * screen and the toolbar notification.
 */
public class LockPasswordUtil {
    private static long lastTxBytes = -1;
    private static long lastRxBytes = -1;
    private static long lastTrafficTime = 0;

    /**
     * The stored lock password, or "" when none is set.
     */
    public static String getPassword(Context context) {
        if (context == null) {
            return "";
        }
        String password = new PreferenceStore(context, "base.pref").getString("lock_password", "");
        return password == null ? "" : password;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The type of the active network, for example "WIFI" or "MOBILE", or "N/A" without one.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "N/A";
        }
        return info.getTypeName();
    }

    /**
     * Whether the active network is connected, for example "WIFI connected" or "Disconnected".
     */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "Disconnected";
        }
        return info.getTypeName() + " connected";
    }

    /**
     * The IPv4 addresses of every interface that is up, loopback excluded.
     */
    public static List<String> getIpAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addresses;
    }

    /**
     * The SSID of the connected Wi-Fi network without its quotes, or "N/A".
     */
    public static String getWifiName(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || ssid.length() == 0 || "<unknown ssid>".equals(ssid)) {
                return "N/A";
            }
            if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * Transmit and receive rates since the previous call, as {tx, rx} texts such as "1.5KB/s".
     * The first call, and a device without traffic counters, give "0B/s".
     */
    public static synchronized String[] getTrafficTexts() {
        long tx = TrafficStats.getTotalTxBytes();
        long rx = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long txRate = 0;
        long rxRate = 0;
        if (tx >= 0 && rx >= 0 && lastTxBytes >= 0 && now > lastTrafficTime) {
            long elapsed = now - lastTrafficTime;
            txRate = Math.max(0, tx - lastTxBytes) * 1000 / elapsed;
            rxRate = Math.max(0, rx - lastRxBytes) * 1000 / elapsed;
        }
        lastTxBytes = tx;
        lastRxBytes = rx;
        lastTrafficTime = now;
        return new String[]{SizeFormatter.formatSize(txRate, 1) + "/s", SizeFormatter.formatSize(rxRate, 1) + "/s"};
    }
}
