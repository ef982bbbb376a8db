/*
 * Holds in memory the set of package names read from the AppLock table, loaded once unless a
 * reload is forced.
 */
package clean.antivirus.model;

import dao.gen.AppLockDao;

import java.util.HashSet;
import java.util.List;

/**
 *  应用锁的缓存
 */
public class AppLockCache {

	private static HashSet<String> lockedPackages = null;

	static public void reload(boolean force){
		// Without force, a set that is already loaded, even an empty one, is kept as it is.
		if(force == false && (lockedPackages != null))
					return;
		lockedPackages = new HashSet<String>();
		// Any query failure is swallowed, leaving the set empty or only partly filled instead of
		// null.
		try{
			List<AppLockEntry> entries = AppLockEntry.getDao().queryBuilder().orderAsc(AppLockDao.Properties.Id).build().list();
			if(entries != null){
				for(AppLockEntry e : entries){
					lockedPackages.add(e.getPackageName());
				}
			}
		}catch(Exception e){
		}
	}
}
