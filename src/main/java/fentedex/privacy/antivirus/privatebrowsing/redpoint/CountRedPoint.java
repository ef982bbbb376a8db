/*
 * A red point whose visibility and label follow a number from a CountProvider: it may show only
 * while the count is positive, and when shown in a TextView it displays that count.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import android.view.View;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;

public class CountRedPoint extends RedPointItem {
    private CountProvider countProvider;

    public CountRedPoint(int id, int priority, CountProvider countProvider) {
        super(id, priority, 100);
        this.countProvider = countProvider;
        // The policy asks the provider on every check, so a count that drops to 0 hides the point
        // at the next check.
        setPolicy(new RedPointCondition() {
            @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointCondition
            public boolean check(RedPointItem item, RedPointDataHelper helper) {
                int count = CountRedPoint.this.countProvider.getCount();
                if (AppLog.DEBUG) {
                    AppLog.debug("RedPoint", toString() + ", count:" + count);
                }
                return count > 0;
            }
        });
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem
    protected void applyVisibility(View view, int visibility) {
        super.applyVisibility(view, visibility);
        // Visibility 0 is View.VISIBLE. Counts above 99 show as "99+", so 150 gives "99+" while 42
        // gives "42". The count is read again here and can differ from the one the policy checked.
        if ((view instanceof TextView) && visibility == 0) {
            int count = this.countProvider.getCount();
            String text = count > 99 ? "99+" : String.valueOf(count);
            TextView textView = (TextView) view;
            textView.setText(text);
        }
    }
}
