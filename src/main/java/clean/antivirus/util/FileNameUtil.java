/*
 * Returns the text after the last dot, or the whole name when there is no dot, because lastIndexOf
 * then gives -1.
 */
package clean.antivirus.util;

public class FileNameUtil {
    public static String getExtension(String name) {
        return name.substring(name.lastIndexOf(46) + 1);
    }
}
