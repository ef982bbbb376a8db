/*
 * Holds a fixed set of thumbnail folder and file names, filled once at class load, and checks
 * names against it.
 */
package clean.antivirus.scan;

import java.util.HashSet;

public class ThumbnailNames {
    private static HashSet<String> thumbnailNames = new HashSet<String>();

    static {
        thumbnailNames.add("thumbs");
        thumbnailNames.add("thumbnail");
        thumbnailNames.add(".thumbnail");
        thumbnailNames.add("thumbnails");
        thumbnailNames.add(".thumbnails");
        thumbnailNames.add("thumbdata");
        thumbnailNames.add("favorite_thumbnail");
    }

    /**
     * Only the exact lowercase spellings listed match.
     */
    public static boolean isThumbnailName(String filename) {
        return thumbnailNames.contains(filename);
    }
}
