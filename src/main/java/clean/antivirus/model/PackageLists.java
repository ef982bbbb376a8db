/*
 * Two static package-name sets that protect and unprotect keep disjoint; a name in neither set
 * reads false from both checks.
 */
package clean.antivirus.model;

import java.util.HashSet;

public class PackageLists {
	
	public static HashSet<String> protectedPackages = new HashSet<String>();
	public static HashSet<String> unprotectedPackages = new HashSet<String>();
	
	/**
	 * Moves the name: it is added to one set and removed from the other, so it never ends up in
	 * both.
	 */
	public static void protect(String pkg){
		protectedPackages.add(pkg);
		unprotectedPackages.remove(pkg);
	}
	
	public static boolean isProtected(String pkg){
		return protectedPackages.contains(pkg);
	}
	
	public static void unprotect(String pkg){
		unprotectedPackages.add(pkg);
		protectedPackages.remove(pkg);
	}
	
	public static boolean isUnprotected(String pkg){
		return unprotectedPackages.contains(pkg);
	}

}
