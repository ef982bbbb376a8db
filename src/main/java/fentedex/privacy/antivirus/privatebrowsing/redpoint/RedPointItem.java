/*
 * Models one red-point badge: its id, sort priority, condition type and parameters, and the views
 * that display it. Items are built from JSON by fromJson, which returns null for a missing or
 * non-positive id and for id 1, which is handed to MainMenuItem.attachTo instead. Views are first
 * recorded as (host, resId) pairs and are only looked up on the first setVisibility call; after
 * that, newly added views are bound at once. checkPolicy defers to the condition chosen by
 * RedPointPolicies.forType, and compareTo orders items by ascending priority so registries can
 * sort them.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import android.util.Pair;
import android.view.View;

import com.fentedex.common.log.AppLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPointItem implements Comparable {
    private static final String TAG = "RedPoint";
    /**
     * Starts at 0, which is View.VISIBLE, so isVisible returns true until setVisibility assigns
     * another value.
     */
    private int visibility;
    /**
     * Null until the first setVisibility call; addView and setView use that null to decide whether
     * to bind now or later.
     */
    private ArrayList<View> views;
    private RedPointListener listener;
    /**
     * Every registered host/resId pair, kept so the badge views can be resolved when the first
     * setVisibility call arrives.
     */
    private ArrayList<Pair<View, Integer>> viewPairs = new ArrayList<Pair<View, Integer>>(1);
    private int id;
    /**
     * Boxed so compareTo can test equality with equals; Double.MAX_VALUE, the default, sorts the
     * item last.
     */
    private Double priority;
    private int type;
    private int[] conditionParams;
    private RedPointCondition policy;
    private int position;

    public RedPointItem() {
    }

    protected RedPointItem(int id, double p, int type, int[] params) {
        this.id = id;
        this.priority = p;
        this.type = type;
        this.conditionParams = params;
        // forType returns null for unknown types, and checkPolicy then always answers false.
        this.policy = RedPointPolicies.forType(type, params);
    }

    /**
     * Splits "cond_params" on commas, ignoring surrounding spaces: "3, 7" gives [3, 7]. A missing
     * or empty value gives an empty array. Outside test builds a non-numeric entry leaves 0 in its
     * slot, so "1,x" gives [1, 0]; test builds rethrow.
     */
    private static int[] parseConditionParams(JSONObject item) {
        final String params = item.optString("cond_params");
        if (params.length() == 0) {
            return new int[0];
        } else {
            final String[] sub = params.split("\\s*,\\s*");
            int[] result = new int[sub.length];
            for (int i = 0; i < result.length; i++) {
                try {
                    result[i] = Integer.valueOf(sub[i]);
                } catch (NumberFormatException e) {
                    if (AppLog.EVN_TEST) {
                        throw e;
                    }
                }
            }
            return result;
        }

    }

    /**
     * A missing or non-numeric rp_id throws JSONException and yields null. A missing cond_id
     * becomes -1, which forType maps to no policy.
     */
    public static RedPointItem fromJson(JSONObject item, RedPointRegistry registry) {
        try {
            final int id = item.getInt("rp_id");
            if (id <= 0) {
                return null;
            }

            final double priority = item.optDouble("priority", Double.MAX_VALUE);
            final int type = item.optInt("cond_id", -1);
            final int[] params = parseConditionParams(item);
            if (id == 1) {
                // item 1 is attached to the registry instead of being created
                MainMenuItem.attachTo(registry, priority);
                return null;
            } else {
                return new RedPointItem(id, priority, type, params);
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Uses type 1, the built-in policy, with priority Double.MAX_VALUE.
     */
    public RedPointItem(int id, int pos) {
        this(id, pos, 1);
    }

    /**
     * Priority is fixed at Double.MAX_VALUE, so these items sort after any item that has a JSON
     * priority.
     */
    public RedPointItem(int id, int pos, int type) {
        this(id, Double.MAX_VALUE, type);
        setPosition(pos);
    }

    protected RedPointItem(int id, double p, int type) {
        this(id, p, type, new int[0]);
    }

    /**
     * Requires views to be non-null. A found view takes the current visibility at once; a missing
     * view is skipped in release builds and throws in test builds.
     */
    private void bindView(View host, int resId) {
        final View view = host.findViewById(resId);
        if (view != null) {
            views.add(view);
            applyVisibility(view, visibility);
        } else {
            if (AppLog.EVN_TEST) {
                throw new IllegalStateException("Don't have view for resId:" + resId + ", red point:" + this);
            }
        }
    }

    protected void applyVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * The pair is always recorded; binding waits for the first setVisibility when views is still
     * null.
     */
    public void addView(final View view, int resId) {
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "RP_ID=" + this.id + ", resId:" + resId + ", visibility:" + visibility);
        }
        this.viewPairs.add(new Pair<View, Integer>(view, resId));
        if (views != null) {
            bindView(view, resId);
        }
    }

    /**
     * Replaces all pairs with one. Once bound, the old views are set to GONE before they are
     * dropped, so a stale badge does not stay on screen.
     */
    public void setView(View view, int resId) {
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "RP_ID=" + this.id + ", resId:" + resId);
        }
        this.viewPairs.clear();
        this.viewPairs.add(new Pair<View, Integer>(view, resId));
        if (views != null) {
            for (View v : views) {
                v.setVisibility(View.GONE);
            }
            views.clear();
            bindView(view, resId);
        }
    }

    /**
     * Visibility is read before the listener runs. The click is always recorded, but the display
     * count grows only when hideCurrent is true and the badge was visible when the call began.
     */
    public void notifyItemClick(boolean hideCurrent) {
        final boolean isShowing = isVisible();
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "notifyItemClick:" + this + ", isShowing:" + isShowing + ", hideRedPoint:" + hideCurrent);
        }
        final int id = this.id;
        if (listener != null) {
            listener.onItemNotify(id, this);
        }

        final RedPointDataHelper helper = RedPointDataHelper.getInstance();
        helper.recordClick(id);
        if (hideCurrent) {
            if (isShowing) {
                setVisibility(View.GONE);
                helper.incrementDisplayCount(id);
            }
        }
    }

    public boolean isVisible() {
        return visibility == View.VISIBLE;
    }

    /**
     * Hides a showing badge without recording a click.
     */
    public void dismiss() {
        // The display count is left unchanged as well.
        if (isVisible()) {
            setVisibility(View.GONE);
        }
    }

    boolean checkPolicy() {
        return policy != null && policy.check(this, RedPointDataHelper.getInstance());
    }

    /**
     * In test builds the log line evaluates the policy a second time.
     */
    boolean canBeShown() {
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "canBeShown, item:" + this + ", allow:" + checkPolicy() + ", view size:" + viewPairs.size());
        }
        return checkPolicy();
    }

    /**
     * The field is assigned before binding because bindView applies the current visibility. The
     * first call creates views and binds every stored pair; later calls only apply the value to
     * views already bound.
     */
    void setVisibility(int visibility) {
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "setVisibility:" + visibility + ", this:" + this);
        }
        this.visibility = visibility;
        if (views == null) {
            final ArrayList<Pair<View, Integer>> src = this.viewPairs;
            final int size = src.size();
            views = new ArrayList<View>(size);
            for (int i = 0; i < size; i++) {
                final Pair<View, Integer> pair = src.get(i);
                bindView(pair.first, pair.second);
            }
        } else {
            for (View view : views) {
                applyVisibility(view, visibility);
            }
        }
    }

    int getId() {
        return id;
    }

    /**
     * Ascending priority: 1.0 against 2.5 gives -1, and equal priorities give 0. The cast throws
     * for anything that is not a RedPointItem.
     */
    @Override
    public int compareTo(Object another) {
        final Double left = priority;
        final Double right = ((RedPointItem) another).priority;
        if (left.equals(right)) {
            return 0;
        } else {
            return left - right > 0 ? 1 : -1;
        }
    }

    public void setPolicy(RedPointCondition policy) {
        this.policy = policy;
    }

    public void setListener(RedPointListener listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int param : conditionParams) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(param);
        }
        return "id:" + id + ", priority:" + priority + ", policy:" + policy + ", type:" + type + ", parameters:[" + sb.toString() + "], pos:" + position;
    }

    /**
     * Priority is always copied. Condition fields are replaced only when the current type is not 1
     * (built-in). For type 1 they are kept, and a different incoming type throws in test builds.
     */
    public void update(RedPointItem newItem) {
        this.priority = newItem.priority;
        if (type != 1) {
            this.policy = newItem.policy;
            this.type = newItem.type;
            this.conditionParams = newItem.conditionParams;
        } else {
            if (type != newItem.type) {
                if (AppLog.EVN_TEST) {
                    throw new IllegalStateException("Can not change condition if build-in condition is used");
                }
            }
        }
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "After update item " + this);
        }
    }

    public int getType() {
        return type;
    }

    public int[] getConditionParams() {
        return conditionParams;
    }

    public void setPriority(double v) {
        this.priority = v;
    }

    /**
     * Called by notifyItemClick before the click is recorded.
     */
    interface RedPointListener {
        void onItemNotify(int id, RedPointItem redPointItem);
    }
}
