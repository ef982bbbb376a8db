/*
 * Base for the app's fragments. The layout is inflated once per instance in onCreateView, and the
 * same root view is returned on later calls; every helper searches that root. Visibility is
 * tracked in one place, onVisibilityChanged. It is fed from onResume, onPause and
 * setUserVisibleHint, and it is stored in the visible field that subclasses read.
 */
package clean.antivirus.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    protected String title = null;
    protected boolean viewCreated = false;
    /**
     * Starts as true, so a fragment counts as visible until the first report says otherwise.
     */
    protected boolean visible = true;
    protected BaseActivity activity;
    protected LayoutInflater inflater;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The rootView check makes initLayout run only on the first call. The host activity must
        // extend BaseActivity, or the cast throws.
        if (this.rootView == null) {
            this.inflater = inflater;
            this.activity = (BaseActivity) getActivity();
            initLayout(null, 0);
            this.viewCreated = true;
        }

        return this.rootView;
    }

    protected void initLayout(String title, int layoutResID) {
        this.title = title;
        // Inflating without a parent returns an unattached view and ignores the layout_ attributes
        // of the XML root.
        this.rootView = this.inflater.inflate(layoutResID, (ViewGroup) null);
    }

    /**
     * These helpers call methods on the looked-up view directly, so an id missing from rootView
     * throws NullPointerException.
     */
    protected <T extends View> T showView(int id, int visibility) {
        View view = this.rootView.findViewById(id);
        view.setVisibility(visibility);
        return (T) view;
    }

    protected <T extends View> T findView(int id) {
        return this.rootView.findViewById(id);
    }

    protected <T extends TextView> T setTextRes(int id, int resId) {
        TextView v = this.rootView.findViewById(id);
        v.setText(resId);
        return (T) v;
    }

    protected <T extends TextView> T setTextValue(int id, String value) {
        TextView v = this.rootView.findViewById(id);
        v.setText(value);
        return (T) v;
    }

    protected <T extends ImageView> T setImageRes(int id, int resId) {
        ImageView v = this.rootView.findViewById(id);
        v.setImageResource(resId);
        return (T) v;
    }

    /**
     * Same as setImageRes, but it also registers this fragment as the click listener.
     */
    protected <T extends ImageView> T setImageResClickable(int id, int resId) {
        ImageView v = this.rootView.findViewById(id);
        v.setImageResource(resId);
        v.setOnClickListener(this);
        return (T) v;
    }

    /**
     * Exceptions from setting the background, including one from a missing id, are swallowed, and
     * the found view or null is returned.
     */
    protected <T extends View> T setBackgroundRes(int id, int resId) {
        View v = this.rootView.findViewById(id);

        try {
            v.setBackgroundResource(resId);
        } catch (Exception e) {
        }

        return (T) v;
    }

    protected <T extends View> T setBackgroundDrawable(int id, Drawable d) {
        View v = this.rootView.findViewById(id);

        try {
            v.setBackgroundDrawable(d);
        } catch (Exception e) {
        }

        return (T) v;
    }

    protected <T extends View> T bindClick(int id) {
        View v = this.rootView.findViewById(id);
        v.setOnClickListener(this);
        return (T) v;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * After the base work, setUserVisibleHint(true) is called, which reports the fragment visible
     * when isResumed() is true.
     * Any exception here is swallowed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            this.setUserVisibleHint(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string when isAdded() is false, so formatting with the result gives empty
     * text rather than an exception.
     */
    public String getStringSafe(int resId) {
        return this.isAdded() ? this.getString(resId) : "";
    }

    public void onEvent(Object... args) {
    }

    /**
     * Visibility is reported as false here and as true in onResume(), each only when
     * getUserVisibleHint() is true.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.getUserVisibleHint()) {
            this.onVisibilityChanged(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            this.onVisibilityChanged(true);
        }
        this.onResumeView();
        this.onResumeUpdate();

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // A hint that changes while the fragment is paused is not reported; onResume reports it
        // later if the hint is then true.
        if (this.isResumed()) {
            this.onVisibilityChanged(visible);
        }

    }

    @Override
    public void onDestroy() {
        this.onStopLoading();
        super.onDestroy();
    }

    /**
     * Hooks for subclasses: the first two run on every onResume, after the visibility report;
     * onStopLoading runs when the fragment is destroyed, to stop its running work.
     */
    public void onResumeView() {
    }

    public void onResumeUpdate() {
    }

    public void onStopLoading() {
    }

    /**
     * Overrides must call super. Otherwise visible stops following the reports, and loops that
     * check it, such as the storage refresh handler, keep running.
     */
    protected void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (visible) {
            String log = this.title;
        } else {
            String log = this.title;
        }

    }
}
