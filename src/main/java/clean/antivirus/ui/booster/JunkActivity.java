package clean.antivirus.ui.booster;

import android.content.pm.PackageManager;
import android.widget.Toast;

import clean.antivirus.ui.base.FragmentNavigator;
import clean.antivirus.ui.base.PageEntry;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.view.notification.JunkTipNotifier;

import com.phone.cleaner.browser.free.app.R;

/**
 * Junk clean flow: scan, clean, then result. The statics keep the last clean time, the bytes of
 * junk the last scan found and left, which the junk tip shows, and the size text, a number and a
 * unit such as {"0", "B"}.
 */
public class JunkActivity extends FragmentNavigator {
	public static long lastCleanTime;
	public static int lastJunkSize;
	public static long junkFound;
	public static String[] sizeText = new String[] { "0", "B" };
	public static boolean recentlyCleaned = false;

	@Override
	protected void initLayout(String title, int layoutId) {
		super.initLayout(null, R.layout.activity_junk_ram);
        if (!PermissionUtil.requestStoragePermission(this)) {
            showJunkPage();
        }
	}

    /**
     * Registers the three pages. It opens RESULT if a clean started less than 15 seconds ago,
     * otherwise START.
     */
    public void showJunkPage() {
        pages.put("START", new PageEntry(JunkFragment.class));
        pages.put("DOING", new PageEntry(JunkCleanFragment.class));
        pages.put("RESULT", new PageEntry(JunkResultFragment.class));

        findFragment("RESULT");
        recentlyCleaned = System.currentTimeMillis() - JunkActivity.lastCleanTime < 1000 * 15 ? true : false;
        if (!recentlyCleaned) {
            findFragment("START");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denial shows a toast and closes the screen. An empty result array, as from a
        // cancelled request, falls through to showing the pages.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        showJunkPage();
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Clears tip notification 2.
		JunkTipNotifier.cancelTipNotification(this, 2);

	}
}
