/*
 * Holds a fixed set of file and folder names treated as temporary data, and answers whether a
 * given name is one of them.
 */
package clean.antivirus.scan;

import java.util.HashSet;

public class TempNames {

    private static HashSet<String> tempNames = new HashSet<String>();

    static {
        tempNames.add(".tmp");
        tempNames.add(".temp");
        tempNames.add(".temps");
        tempNames.add(".trooptmp");
        tempNames.add("tmp");
        tempNames.add("temp");
        tempNames.add("temps");
        tempNames.add("tempdata");
        tempNames.add("tempimage");
        tempNames.add("tempfw");
        tempNames.add("templateaio");
        tempNames.add("templatetenpay");
        tempNames.add("templatesend");
        tempNames.add("tmp_share");
        tempNames.add("font_tmp");
        tempNames.add("cdntemp");
    }

    /**
     * Exact, case-sensitive match on the whole name; "x.tmp" does not match ".tmp".
     */
    public static boolean isTempName(String filename) {
        return tempNames.contains(filename);
    }
}
