/*
 * Fixed set of 39 package names built once when the class loads, used to answer exact membership
 * checks.
 */
package clean.antivirus.scan;

import java.util.HashSet;

public class WhitelistPackages {

	/**
	 * Private and filled only by the static block below, so it cannot change after the class has
	 * loaded.
	 */
	private static HashSet <String> whitelistedPackages;

	static{
		// Runs once, before the first call to isWhitelisted.
		whitelistedPackages = new HashSet<String>();
		whitelistedPackages.add("com.android.vending");
		whitelistedPackages.add("com.android.musicfx");
		whitelistedPackages.add("com.android.browser");
		whitelistedPackages.add("com.android.camera2");
		whitelistedPackages.add("com.android.chrome");
		whitelistedPackages.add("com.baidu.BaiduMap");
		whitelistedPackages.add("com.baidu.map.location");
		whitelistedPackages.add("com.facebook.lite");
		whitelistedPackages.add("com.facebook.katana");
		whitelistedPackages.add("com.facebook.orca");
		whitelistedPackages.add("com.google.android.apps.docs");
		whitelistedPackages.add("com.google.android.apps.maps");
		whitelistedPackages.add("com.google.android.apps.uploader");
		whitelistedPackages.add("com.google.android.music");
		whitelistedPackages.add("com.google.android.youtube");
		whitelistedPackages.add("com.htcmarket");
		whitelistedPackages.add("com.htc.musicenhancer");
		whitelistedPackages.add("com.huawei.appmarket");
		whitelistedPackages.add("com.huawei.camera");
		whitelistedPackages.add("com.instagram.android");
		whitelistedPackages.add("com.leg.music");
		whitelistedPackages.add("com.lewa.player");
		whitelistedPackages.add("com.miui.notes");
		whitelistedPackages.add("com.miui.player");
		whitelistedPackages.add("com.miui.video");
		whitelistedPackages.add("com.samsung.map");
		whitelistedPackages.add("com.samsung.android.snote");
		whitelistedPackages.add("com.sec.android.app.camera");
		whitelistedPackages.add("com.sec.android.app.music");
		whitelistedPackages.add("com.sec.android.app.sbrowser");
		whitelistedPackages.add("com.sec.setdefaultbrowser");
		whitelistedPackages.add("com.sonyericsson.android.camera");
		whitelistedPackages.add("com.sonyericsson.music");
		whitelistedPackages.add("com.tencent.mm");
		whitelistedPackages.add("com.tencent.mobileqq");
		whitelistedPackages.add("com.tencent.qrom.power");
		whitelistedPackages.add("com.tencent.qrom.map");
		whitelistedPackages.add("com.whatsapp");
		whitelistedPackages.add("com.xiaomi.market");
	}

	/**
	 * Exact, case-sensitive match on the full package name; a prefix or a differing case does not
	 * match, and null gives false.
	 */
	public static boolean isWhitelisted(String pkg){
		return whitelistedPackages.contains(pkg);
	}

}
