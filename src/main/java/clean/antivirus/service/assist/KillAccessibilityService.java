package clean.antivirus.service.assist;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Stops apps for the deep boost. startKill opens the system's app details page of one package;
 * this service then presses its "Force stop" button, confirms the dialog, goes back and
 * broadcasts "com.clean.one.finish" so the boost window moves on to the next app.
 */
public class KillAccessibilityService extends AccessibilityService {
    public static final String ACTION_ONE_FINISH = "com.clean.one.finish";
    public static final String ACTION_ALL_FINISH = "com.clean.all.finish";
    /**
     * Sent once the user has turned the service on, so a waiting boost screen can start.
     */
    public static final String ACTION_AUTH = "com.clean.accessibility.auth";
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    /**
     * True while a boost run is working through its queue; events are ignored otherwise.
     */
    public static boolean killInProgress = false;
    private static String currentPackage;
    /**
     * 0: waiting for the app details page, 1: force stop pressed, waiting for the confirmation.
     */
    private static int step = 0;

    private BroadcastReceiver allFinishReceiver;

    public static void startKill(Activity activity, String packageName) {
        killInProgress = true;
        currentPackage = packageName;
        step = 0;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        allFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                killInProgress = false;
                currentPackage = null;
                step = 0;
            }
        };
        registerReceiver(allFinishReceiver, new IntentFilter(ACTION_ALL_FINISH));
        sendBroadcast(new Intent(ACTION_AUTH));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!killInProgress || currentPackage == null || event == null || event.getPackageName() == null
                || !SETTINGS_PACKAGE.equals(event.getPackageName().toString())) {
            return;
        }
        // The event's own node tree first: it carries the page or dialog that just changed.
        AccessibilityNodeInfo root = event.getSource() != null ? event.getSource() : getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (step == 0) {
            AccessibilityNodeInfo forceStop = findButton(root,
                    new String[]{SETTINGS_PACKAGE + ":id/force_stop_button", SETTINGS_PACKAGE + ":id/right_button"},
                    settingsText("force_stop", "Force stop"));
            if (forceStop == null) {
                return;
            }
            if (forceStop.isEnabled()) {
                step = 1;
                forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            } else {
                // Already stopped: nothing to confirm.
                finishOne();
            }
        } else if (step == 1) {
            AccessibilityNodeInfo confirm = findButton(root, new String[]{"android:id/button1"},
                    settingsText("dlg_ok", "OK"));
            if (confirm != null && confirm.isEnabled()) {
                confirm.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                finishOne();
            }
        }
    }

    /**
     * Leaves the details page and tells the boost window that this app is done.
     */
    private void finishOne() {
        step = 0;
        currentPackage = null;
        performGlobalAction(GLOBAL_ACTION_BACK);
        sendBroadcast(new Intent(ACTION_ONE_FINISH));
    }

    /**
     * Walks the node tree for the first node with one of the view ids, or labelled with the text
     * (case aside) and clickable, or whose clickable parent it labels.
     */
    private static AccessibilityNodeInfo findButton(AccessibilityNodeInfo node, String[] viewIds, String text) {
        if (node == null) {
            return null;
        }
        for (String viewId : viewIds) {
            if (viewId.equals(node.getViewIdResourceName())) {
                return node;
            }
        }
        if (node.getText() != null && text.equalsIgnoreCase(node.getText().toString().trim())) {
            if (node.isClickable()) {
                return node;
            }
            AccessibilityNodeInfo parent = node.getParent();
            if (parent != null && parent.isClickable()) {
                return parent;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findButton(node.getChild(i), viewIds, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The label as the system settings app shows it in the current language, or the English
     * fallback.
     */
    private String settingsText(String name, String fallback) {
        try {
            Resources res = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            int id = res.getIdentifier(name, "string", SETTINGS_PACKAGE);
            if (id != 0) {
                return res.getString(id);
            }
        } catch (Exception e) {
        }
        return fallback;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (allFinishReceiver != null) {
            try {
                unregisterReceiver(allFinishReceiver);
            } catch (Exception e) {
            }
        }
    }
}
