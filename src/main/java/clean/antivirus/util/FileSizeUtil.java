/*
 * Estimates disk usage by counting every file as at least 4096 bytes and adding 4096 for each
 * subdirectory, walking folders recursively to a limited depth. Example: a folder holding one
 * 100-byte file and one empty subfolder sums to 4096 + (0 + 4096) = 8192.
 */
package clean.antivirus.util;

import java.io.File;

public class FileSizeUtil {
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long directorySize = getDirectorySize(file, 1);
            // An empty or unlistable directory sums to 0, so the result is raised to one 4096
            // block.
            if (directorySize <= 4096) {
                return 4096;
            }
            return directorySize;
        }
        return file.length() > 4096 ? file.length() : 4096;
    }

    private static long getDirectorySize(File file, int depth) {
        File[] listFiles = file.listFiles();
        long total = 0;
        if (listFiles != null && listFiles.length != 0) {
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    // recursion stops below depth 18; deeper folders count as one block
                    if (depth <= 18) {
                        total += getDirectorySize(child, depth + 1) + 4096;
                    } else {
                        total += 4096;
                    }
                } else {
                    total += child.length() > 4096 ? child.length() : 4096;
                }
            }
        }
        return total;
    }
}
