/*
 * Keeps five static tables, loaded from a zipped asset, that decide which of five categories a
 * relative path belongs to. loadMaps opens the asset "junk", finds the entry of the same name, and
 * reads it as line triples whose third line selects the table. lookupCategory tries tables 1
 * through 5 in order. Paths are never stored: a match needs both the path's String hash and a hash
 * of a short check key to agree. The tables are shared by all callers, and clearMaps empties them
 * so the next loadMaps reads the asset again.
 */
package clean.antivirus.scan;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SignatureTable {
    private static HashMap<Integer, Integer> categoryOneMap = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> categoryTwoMap = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> categoryThreeMap = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> categoryFourMap = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> categoryFiveMap = new HashMap<Integer, Integer>();

    public static void clearMaps() {
        categoryOneMap.clear();
        categoryTwoMap.clear();
        categoryThreeMap.clear();
        categoryFourMap.clear();
        categoryFiveMap.clear();
    }

    public static void loadMaps(Context context) {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            // Loading is skipped once categoryOneMap has any entries. A table with no category-1
            // lines would therefore be reread on every call, and a load that failed after
            // category-1 entries were added is never retried.
            if (categoryOneMap.size() > 0) {
                return;
            }
            inputStream = context.getResources().getAssets().open("junk");
            zipInputStream = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry != null) {
                    if (!nextEntry.isDirectory() && nextEntry.getName().equals("junk")) {
                        // The reader wraps the zip stream, which is positioned at the start of the
                        // matching entry's data.
                        bufferedReader = new BufferedReader(new InputStreamReader(zipInputStream));
                        break;
                    }
                } else {
                    zipInputStream.closeEntry();
                    break;
                }
            }
            // no matching entry in the archive
            if (bufferedReader == null) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    zipInputStream.close();
                } catch (Exception e) {
                }
                return;
            }
            // the table is stored as triples of lines: key hash, check hash, category
            while (true) {
                String keyLine = bufferedReader.readLine();
                String valueLine = bufferedReader.readLine();
                String categoryLine = bufferedReader.readLine();
                // Reading stops at the first incomplete triple, so one or two trailing lines are
                // ignored.
                if (keyLine == null || valueLine == null || categoryLine == null) {
                    break;
                }
                // A line that is not an integer throws NumberFormatException; the outer catch then
                // keeps whatever was read before it.
                int key = Integer.valueOf(keyLine).intValue();
                int value = Integer.valueOf(valueLine).intValue();
                // Category values outside 1 to 5 are dropped. A repeated key overwrites the
                // earlier check value in the same table.
                switch (Integer.valueOf(categoryLine).intValue()) {
                    case 1:
                        categoryOneMap.put(Integer.valueOf(key), Integer.valueOf(value));
                        break;
                    case 2:
                        categoryTwoMap.put(Integer.valueOf(key), Integer.valueOf(value));
                        break;
                    case 3:
                        categoryThreeMap.put(Integer.valueOf(key), Integer.valueOf(value));
                        break;
                    case 4:
                        categoryFourMap.put(Integer.valueOf(key), Integer.valueOf(value));
                        break;
                    case 5:
                        categoryFiveMap.put(Integer.valueOf(key), Integer.valueOf(value));
                        break;
                }
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                zipInputStream.close();
                bufferedReader.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e3) {
            }
        } catch (Error error) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e3) {
            }
            throw error;
        }
    }

    /**
     * A path present in more than one table gets the lowest category number. With empty tables
     * every lookup returns -1.
     */
    public static int lookupCategory(String relativePath) {
        if (matchesMap(relativePath, categoryOneMap)) {
            return 1;
        }
        if (matchesMap(relativePath, categoryTwoMap)) {
            return 2;
        }
        if (matchesMap(relativePath, categoryThreeMap)) {
            return 3;
        }
        if (matchesMap(relativePath, categoryFourMap)) {
            return 4;
        }
        return matchesMap(relativePath, categoryFiveMap) ? 5 : -1;
    }

    /**
     * Different paths can share a hashCode; the check value narrows such matches but cannot rule
     * them out.
     */
    private static boolean matchesMap(String path, HashMap<Integer, Integer> map) {
        boolean matches = false;
        int hashCode = path.hashCode();
        if (map.containsKey(Integer.valueOf(hashCode))) {
            // secondary check built from the first and the last two characters
            String checkKey;
            // For "a/b/cache" the check key is "a" + "h" + "e" = "ahe". A two-character path "ab"
            // uses "ab", and paths of length 0 or 1 use "X".
            if (path.length() >= 3) {
                checkKey = String.valueOf(path.charAt(0)) + path.charAt(path.length() - 2) + path.charAt(path.length() - 1);
            } else {
                checkKey = path.length() > 1 ? String.valueOf(path.charAt(path.length() - 2)) + path.charAt(path.length() - 1) : "X";
            }
            if (checkKey.hashCode() == map.get(Integer.valueOf(hashCode)).intValue()) {
                matches = true;
            }
            return matches;
        }
        return false;
    }
}
