/*
 * Caches screen density and pixel size in static fields, so code can convert dp to pixels and read
 * screen dimensions without measuring each time. init must run before dpToPx.
 */
package clean.antivirus.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

	/** 屏幕密度 */
	private static float density;
	/** 字体缩放比 */
	private static float scaledDensity;

	public static int navBarHeight = -1;
	/** 状态栏高度 */
	public static int statusBarHeight;
	/** 屏幕高度 */
	public static int screenHeight = -1;
	/** 屏幕宽度 */
	public static int screenWidth = -1;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int getScreenHeight(Context context) {
		// -1 means not yet measured. One measurement fills both width and height, and after that
		// this method returns the cached values without reading the display again.
		if (screenHeight == -1) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
		}
		return screenHeight;
	}

	public static int getScreenWidth(Context context) {
		// screenHeight is tested here because one measurement sets both fields together.
		if (screenHeight == -1) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
		}
		return screenWidth;
	}

	/**
	 * dp 转成 px
	 * @param dp
	 * @return
	 */
	public static int dpToPx(float dp) {
		// Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
		// Before init, density is 0 and every result is 0.
		return (int) (dp * density + 0.5f);
	}

}
