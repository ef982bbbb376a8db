/*
 * Drives a stage view over the browser as a small state machine keyed by integers, where -1 means
 * no state. Events from the host's EventBus arrive on the main thread and drive it. A
 * WebViewRequest hides the stage. An about:blank WebViewEntry shows it and applies the queued
 * PendingTransition. NamedToggle, StageRequest and onNoTabs queue new transitions. Each transition
 * exits the old handler, enters the new one and posts a Transition event. A request made while the
 * stage is hidden makes the host load about:blank and waits for that WebViewEntry.
 */
package fentedex.privacy.antivirus.stage;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.NamedToggle;
import fentedex.privacy.antivirus.privatebrowsing.event.StageRequest;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewEntry;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewRequest;
import fentedex.privacy.antivirus.privatebrowsing.landing.LandingViewController;

import org.json.JSONException;
import org.json.JSONObject;

public class StageController implements StageHost {

    /**
     * Log tag used for the invalid JSON message in createInitialTransition.
     */
    public static final String TAG = "d";

    /**
     * The stage view is looked up once here, so the activity layout must already contain it.
     * Registering with the bus comes last, after every field is set.
     */
    public StageController(BrowserController host, Listener listener) {
        this.host = host;
        this.eventBus = this.host.getEventBus();
        this.stageView = this.host.getActivity().findViewById(ResIds.IdIds.stage);
        // A clickable view consumes touches, so taps on the stage do not fall through to views
        // beneath it.
        this.stageView.setClickable(true);
        // Only outside wire mode does state 0 get a handler. In wire mode the map stays empty, so
        // every transition ends on -1 and returns false.
        if (!this.host.isWireMode()) {
            LandingViewController controller = new LandingViewController(this, this.stageView);
            this.states.put(0, controller);
        }
        // -1 is the no-state marker, and no handler is ever stored under it.
        this.currentState = -1;
        this.eventBus.register(this);
        setListener(listener);
    }

    private final BrowserController host;
    /**
     * Handlers by state number; a state without an entry cannot be entered.
     */
    private final androidx.collection.ArrayMap<Integer, StateHandler> states = new androidx.collection.ArrayMap<>();
    private final EventBus eventBus;
    private int currentState;
    private final View stageView;
    private boolean visible = false;
    /**
     * Transition waiting to be applied. applyPendingTransition consumes and clears it, and hide
     * discards it.
     */
    private PendingTransition pendingTransition;
    /**
     * Set when the stage moves from state 4 to state 2; nothing in this class clears it.
     */
    private boolean dismissed = false;
    private int previousState;
    // When set, the next about:blank entry resets the host and moves to state 1
    private boolean resetRequested = false;
    // While set, about:blank entries are ignored
    private boolean locked = false;
    private Listener listener;

    @Override
    public BrowserController getHost() {
        return this.host;
    }

    /**
     * Returns false when nothing is queued or the target has no handler. The queue is cleared
     * after the attempt either way.
     */
    private boolean applyPendingTransition() {
        if (this.pendingTransition != null) {
            boolean result = transitionTo(this.pendingTransition.getState(), this.pendingTransition.getData());
            this.pendingTransition = null;
            return result;
        }
        return false;
    }

    /**
     * Example: from 0 to 4 with only state 0 registered, handler 0 exits and there is no handler
     * 4. currentState becomes -1, no Transition event is posted and the result is false.
     */
    private boolean transitionTo(int state, Object data) {
        previousState = currentState;
        if (previousState == 4 && state == 2)
            dismissed = true;

        int from = currentState;
        StateHandler fromState = states.get(from);
        // Entering the current state again skips exit, but it still calls enter and posts a
        // Transition with equal from and to.
        if (fromState != null && state != from) {
            // Leaving state 2 releases the lock that makes WebViewEntry events be ignored.
            if (from == 2)
                locked = false;
            fromState.exit();
        }
        StateHandler toState = states.get(state);
        if (toState != null) {
            toState.enter(data);
            currentState = state;
            eventBus.post(new Transition(from, state));
            return true;
        } else {
            currentState = -1;
            return false;
        }
    }

    private void show() {
        if (isVisible()) {
            return;
        }
        stageView.setVisibility(View.VISIBLE);
        visible = true;
    }

    /**
     * Drops any queued transition so a later show does not replay it, then exits the current
     * handler through transitionTo(-1).
     */
    private void hide() {
        if (!isVisible()) {
            return;
        }
        stageView.setVisibility(View.GONE);
        this.pendingTransition = null;
        transitionTo(-1, null);
        visible = false;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * True only while visible and the current handler allows leaving. In wire mode state 1 always
     * blocks, and a state without a handler gives false.
     */
    public boolean canGoBack() {
        boolean visible = isVisible();
        if (visible) {
            if (host.isWireMode() && currentState == 1) {
                return false;
            }else{
                StateHandler state = states.get(currentState);
                return state != null && state.canLeave();
            }
        }
        return visible;
    }

    private void setPendingTransition(PendingTransition pendingTransition) {
        this.pendingTransition = pendingTransition;
    }

    /**
     * When hidden, the transition is stored and the host loads about:blank; the WebViewEntry
     * handler applies it once that URL is reported. When visible, it is applied at once.
     */
    private void requestTransition(PendingTransition transition) {
        setPendingTransition(transition);
        if (!isVisible()) {
            host.loadUrl("about:blank");
        } else {
            applyPendingTransition();
        }
    }

    /**
     * Any web view request hides the stage, exiting its state and dropping the queued transition.
     */
    public void onEventMainThread(WebViewRequest event) {
        hide();
    }

    public void onEventMainThread(WebViewEntry event) {
        if (locked)
            return;
        if ("about:blank".equals(event.getUrl())) {
            show();
            // A reset replaces whatever was queued: the host's pending action is cleared with -1
            // and state 1 is queued.
            if (resetRequested){
                resetRequested = false;
                getHost().setPendingAction(-1);
                setPendingTransition(new PendingTransition(1, null));
            }

            // Without a queued request, the stage falls back to the initial transition.
            if (pendingTransition == null) {
                setPendingTransition(createInitialTransition());
            }

            applyPendingTransition();
        }
    }

    /**
     * Always yields state 0 with no data. The intent extras do not change the result; malformed
     * JSON is only logged in debug builds.
     */
    private PendingTransition createInitialTransition() {
        Intent intent = host.getActivity().getIntent();
        if (intent != null) {
            if (intent.hasExtra("EXTRA_ONEWS_PUSH_MESSAGE_JSON_STRING")) {
                String stringExtra = intent.getStringExtra("EXTRA_ONEWS_PUSH_MESSAGE_JSON_STRING");
                try {
                    // Only checks that the payload is valid JSON
                    new JSONObject(stringExtra);
                }catch (JSONException e){
                    if (AppLog.DEBUG) {
                        AppLog.log(TAG, "Invalid json string", e);
                    }
                }
            }else {
                intent.hasExtra("EXTRA_ONEWS_OBJECT");
            }
        }
        return new PendingTransition(0, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * A disabled toggle while the web view reports no URL (null or empty) returns the stage to
     * state 0.
     */
    public void onEventMainThread(NamedToggle event) {
        if (!event.isEnabled()) {
            if (TextUtils.isEmpty(host.getWebView().getUrl())) {
                requestTransition(new PendingTransition(0, null));
            }
        }
    }

    public void onEventMainThread(StageRequest event) {
        // Showing first makes requestTransition apply immediately instead of loading about:blank.
        // Re-entering state 4 is skipped.
        show();
        if (currentState != 4)
            requestTransition(new PendingTransition(4, null));
    }

    public interface Listener {

    }

    /**
     * Bus event posted after each successful transition. As an inner class, each instance keeps a
     * reference to its controller.
     */
    public class Transition {

        private final int from;
        private final int to;

        public Transition(int from, int to) {
            this.from = from;
            this.to = to;
        }

        public int getTo() {
            return this.to;
        }
    }

    /**
     * The stage is shown whatever the tab count is. Only a count of zero queues state 0, which is
     * applied at once because the stage is now visible.
     */
    public void onNoTabs() {
        show();
        if (host.getActivity().getTabCount() == 0) {
            requestTransition(new PendingTransition(0, null));
        }
    }
}
