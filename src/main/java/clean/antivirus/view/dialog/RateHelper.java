/*
 * Decides on each call whether to ask for a rating, using a counter stored under "ratecount" in
 * PrefManager. The counter rises by one per call until a call finds it at 4 modulo 5; that call
 * resets it to 0 and shows the dialog. Pressing ok stores 999, which stops every later prompt, and
 * opens the market page.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.base.RuntimeConfig;
import clean.antivirus.util.IntentUtil;
import clean.antivirus.util.LogHelper;

import com.phone.cleaner.browser.free.app.R;

public class RateHelper {
    public static void checkRate(final Activity activity) {
        // With no PrefManager instance, the call returns without counting.
        if (PrefManager.instance == null) {
            return;
        }
        int rateInt = PrefManager.instance.getInt("ratecount");
        // 999 marks that the user already went to rate
        if (rateInt >= 999) {
            return;
        }
        LogHelper.log("rateInt=" + rateInt);
        // ask only on every fifth call
        if (rateInt % 5 != 4) {
            PrefManager.instance.putInt("ratecount", rateInt + 1);
            return;
        }
        Resources res = activity.getResources();
        final TipDialog rateDlg = new TipDialog(activity);
        // Icon resource 0 leaves the tint icon hidden, and RuntimeConfig.extraPath is used both as
        // the icon source and as the target passed to openMarket.
        TipDialog.TipData data = new TipDialog.TipData(0, RuntimeConfig.extraPath, res.getString(R.string.app_name), res.getString(R.string.rate_at_tip), res.getString(R.string.later), res.getString(R.string.ok));
        rateDlg.setData(new TipDialog.TipListener() {
            @Override
            public void onYes() {
                PrefManager.instance.putInt("ratecount", 999);
                IntentUtil.openMarket(activity, RuntimeConfig.extraPath);
            }

            @Override
            public void onNo() {
                PrefManager.instance.putInt("ratecount", 0);
            }
        }, data);
        // The counter is reset before showing, so closing the dialog without pressing a button
        // still starts a new cycle of five; onNo writes the same 0.
        PrefManager.instance.putInt("ratecount", 0);
        rateDlg.showAt(Gravity.CENTER);
    }
}
