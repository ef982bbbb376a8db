/*
 * Decides whether a Toast may be shown by inspecting the app's own window list. On API 25 and
 * above it reads WindowManagerGlobal's private mLock and mParams through FieldAccessor, and
 * canShowToast returns false while any TYPE_TOAST window is present. showToastSafely then shows
 * the toast only when none is present, unless forced. Below API 25 every toast is shown directly.
 */
package clean.antivirus.util;

import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ToastManager {

	private static boolean debug = false;

	static void log(String msg) {
		logDebug(msg);
	}

	private static Object getWindowManagerLock() {
		WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
		try {
			Object mLock = new FieldAccessor(WindowManagerGlobal.class,
					"mLock").get(manager);
			return mLock;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean canShowToast() {
		if (Build.VERSION.SDK_INT < 25) {
			return true;
		}
		boolean canShow = true;
		WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
		try {
			// Holding the lock the window manager itself uses keeps mParams stable during the
			// scan. If the lock lookup returns null, synchronized throws NullPointerException, the
			// catch handles it, and canShow stays true.
			synchronized (getWindowManagerLock()) {
				ArrayList<WindowManager.LayoutParams> mParams = (ArrayList<WindowManager.LayoutParams>) new FieldAccessor(
						WindowManagerGlobal.class, "mParams").get(manager);
				if (mParams != null && mParams.size() > 0) {
					int totalParams = mParams.size();
					// Scans from the newest entry back to the first. The size check skips any
					// index beyond the list's current size.
					for (int j = totalParams - 1; j >= 0 && j < totalParams; --j) {
						if (j >= mParams.size()) {
							continue;
						}
						WindowManager.LayoutParams p = mParams.get(j);
						if (p != null
								&& p.type == WindowManager.LayoutParams.TYPE_TOAST) {
							canShow = false;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any reflection or lookup failure leaves canShow true, so the toast is shown rather
			// than dropped.
			if (debug) {
				e.printStackTrace();
				logDebug(e.getMessage());
			} else {
				handleError(e);
			}
		}
		return canShow;
	}

	private static void prepareToast() {
	}

	/**
	 * 展示运营通知
	 * @param toast
	 */
	public static void showToast(Toast toast) {
		showToastSafely(toast, false);
	}

	/**
	 * 安全展示运营通知
	 * @param toast
	 * @param prepareToastBothSDK
	 */
	public static void showToastSafely(Toast toast,
			boolean prepareToastBothSDK) {
		if (toast == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < 25) {
			toast.show();
		} else {
			boolean canShow = canShowToast();
			if (canShow) {
				toast.show();
			} else if (prepareToastBothSDK) {
				prepareToast();
				toast.show();
			}
		}
	}

	private static void logDebug(String msg) {
		if (debug) {
			Log.d("TypeToastManager", msg);
		}
	}

	private static class FieldAccessor<C, T> {
		private Field field;

		FieldAccessor(Class<C> clazz, String fieldName) throws Exception {
			Field f = null;
			// A null class leaves field null, so a later get would throw NullPointerException.
			if (clazz == null) {
				field = null;
				return;
			}

			try {
				f = clazz.getDeclaredField(fieldName);

				// Forcefully set the Java reflection accessible flag to true to
				// allow us to read the private field
				f.setAccessible(true);

			} catch (Exception e) {
				log(e.getMessage());
				// Lookup errors are logged and rethrown, so the caller's catch decides the
				// outcome.
				throw e;
			}
			field = f;
		}

		public T get(C object) throws IllegalAccessException {
			return (T) field.get(object);
		}

	}

	public static void handleError(Exception e) {
	}
}
