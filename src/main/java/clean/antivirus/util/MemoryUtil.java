/*
 * Reports memory figures: total RAM parsed from /proc/meminfo, used RAM computed as that total
 * minus the ActivityManager's available memory, and the PSS of one process in bytes. Results come
 * back in a SizeSummary, with size holding the total and selectedSize the used amount. On a read
 * or parse error the summary is still returned, holding only the fields set before the failure.
 */
package clean.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import clean.antivirus.model.SizeSummary;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtil {
    public static SizeSummary getMemoryStatus(Context context) {
        SizeSummary sizeSummary = new SizeSummary();
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Reads two lines but parses only the first. For example, "MemTotal: 3921344 kB" gives
            // 3921344 << 10 = 4015456256 bytes.
            for (int i = 0; i < 2; i++) {
                String[] split = bufferedReader.readLine().split("\\s+");
                if (i == 0) {
                    // MemTotal is given in kB
                    long longValue = Long.valueOf(split[1]).longValue();
                    sizeSummary.size = longValue << 10;
                }
            }
            sizeSummary.selectedSize = sizeSummary.size - getAvailableMemory(context);
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeSummary;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static long getProcessPss(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{pid});
        // Returns 0 when the system gives no memory info for the pid.
        if (memoryInfo == null || memoryInfo.length <= 0) {
            return 0L;
        }
        // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes. The long literal keeps
        // the product from overflowing int.
        return memoryInfo[0].getTotalPss() * 1024L;
    }
}
