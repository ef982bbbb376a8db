/*
 * Mirrors the white list table in two static sets of package names: entries of type 2100 or 2110
 * go to the protected set and every other type goes to the white set. loadWhiteList must run
 * before addWhite, removeWhite or addInstalledDefaults, which use the sets without a null check,
 * while isWhite and isProtected simply answer false until then. Database errors in addWhite,
 * removeWhite, loadWhiteList and addInstalledDefaults are caught and ignored. loadAppWhites reads
 * the same table separately for display.
 */
package clean.antivirus.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import clean.antivirus.scan.SafePackages;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.LogHelper;
import dao.gen.WhiteDao;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class WhiteListManager {
    private static HashSet<String> whitePackages;
    private static HashSet<String> protectedPackages;

    public static boolean isWhite(String packageName) {
        if (whitePackages != null) {
            return whitePackages.contains(packageName);
        }
        return false;
    }

    public static boolean isProtected(String packageName) {
        if (protectedPackages != null) {
            return protectedPackages.contains(packageName);
        }
        return false;
    }

    /**
     * Drops the package from the set chosen by type, then deletes every row with that package name
     * whatever its type; if the delete throws, the set change stays.
     */
    public static void removeWhite(String packageName, int type) {
        if (type == 2100 || type == 2110) {
            protectedPackages.remove(packageName);
        } else {
            whitePackages.remove(packageName);
        }
        try {
            WhiteEntry.getWhiteDao().queryBuilder().
                    where(WhiteDao.Properties.PackageName.eq(packageName)).buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
        }
    }

    /**
     * The set acts as the duplicate check, and a package joins it only after its insert returns,
     * so a failed insert leaves the set unchanged.
     */
    public static void addWhite(String label, String packageName, int type) {
        try {
            if (type == 2100
                    || type == 2110) {
                if (!protectedPackages.contains(packageName)) {
                    WhiteEntry.getWhiteDao().insert(new WhiteEntry(label, packageName, type));
                    protectedPackages.add(packageName);
                }
            } else {
                if (!whitePackages.contains(packageName)) {
                    WhiteEntry.getWhiteDao().insert(new WhiteEntry(label, packageName, type));
                    whitePackages.add(packageName);
                }
            }
        } catch (Exception e) {
        }
    }


    public static void loadWhiteList(boolean reload) {
        LogHelper.log("loadWhiteList.................");
        // With reload false this returns at once when both sets exist; with reload true both are
        // rebuilt from the table in rowId order.
        if (!reload && protectedPackages != null && whitePackages != null) return;
        // The sets are replaced before the query, so a failing query leaves them empty apart from
        // the two names added at the end.
        whitePackages = new HashSet<>();
        protectedPackages = new HashSet<>();
        try {
            List<WhiteEntry> whiteEntries = WhiteEntry.getWhiteDao().queryBuilder().
                    orderAsc(WhiteDao.Properties.RowId).build().list();
            if (whiteEntries != null) {
                for (WhiteEntry entry : whiteEntries) {
                    if (entry.getType() == 2110
                            || entry.getType() == 2100) {
                        protectedPackages.add(entry.getPackageName());
                    } else {
                        whitePackages.add(entry.getPackageName());
                    }
                }
            }
        } catch (Exception e) {
        }

        // These two names are always white after a load, which is why addInstalledDefaults treats
        // a size of 2 or less as nothing stored.
        whitePackages.add("system");
        whitePackages.add("android");
    }

    public static void addInstalledDefaults(Context context) {
        long lastReinit = PrefManager.instance.getLong("reinit_time");
        LogHelper.log("detectDefaultApps: INIT_WHITE："
                + System.currentTimeMillis() + "， " + lastReinit);
        // Runs when more than a day has passed since reinit_time, for example 25 hours, or when
        // the white set holds no more than the two built-in names.
        if (System.currentTimeMillis() - lastReinit > DateUtils.DAY_IN_MILLIS
                || whitePackages.size() <= 2) {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo curPkg = packages.get(i);
                // Only packages first installed at or after the last run are considered, so each
                // run picks up new installs.
                if (curPkg.firstInstallTime >= lastReinit) {
                    String pkgName = curPkg.packageName;
                    if (SafePackages.isSafePackage(pkgName)
                            && !whitePackages.contains(pkgName)) {
                        String appName = packageManager.getApplicationLabel(
                                curPkg.applicationInfo).toString();
                        try {
                            // System apps are stored as type 2130 and others as 2120; both count
                            // as white, not protected.
                            if ((curPkg.applicationInfo.flags
                                    & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                WhiteEntry.getWhiteDao().insert(
                                        new WhiteEntry(appName, pkgName, 2130));
                            } else {
                                WhiteEntry.getWhiteDao().insert(
                                        new WhiteEntry(appName, pkgName, 2120));
                            }
                            whitePackages.add(pkgName);
                            LogHelper.log("app_join: " + pkgName);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The time is stored after the loop even if some inserts failed.
            PrefManager.instance.putLong("reinit_time", System.currentTimeMillis());
        }
    }

    /**
     * Appends to the two lists the caller passes in without clearing them, splits by the same type
     * rule and sorts each list by label ignoring case; unlike the other methods, a query error is
     * not caught here.
     */
    public static void loadAppWhites(List<WhiteEntry> apps, List<WhiteEntry> protect) {
        List<WhiteEntry> lists = WhiteEntry.getWhiteDao().queryBuilder().build().list();
        if (lists != null) {
            LogHelper.log("getAppWhites.........");
            for (WhiteEntry entry : lists) {
                if (entry.getType() == 2110
                        || entry.getType() == 2100) {
                    protect.add(entry);
                } else {
                    apps.add(entry);
                }
            }
            Collections.sort(apps, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByLabel((WhiteEntry) o1, (WhiteEntry) o2);
                }

                public int compareByLabel(WhiteEntry app1, WhiteEntry app2) {
                    return app1.getLabel().compareToIgnoreCase(app2.getLabel());
                }
            });
            Collections.sort(protect, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByLabel((WhiteEntry) o1, (WhiteEntry) o2);
                }

                public int compareByLabel(WhiteEntry app1, WhiteEntry app2) {
                    return app1.getLabel().compareToIgnoreCase(app2.getLabel());
                }
            });
        }
    }
}
