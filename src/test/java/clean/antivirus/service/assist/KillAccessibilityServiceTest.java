package clean.antivirus.service.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import clean.antivirus.LaunchApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;

@RunWith(RobolectricTestRunner.class)
public class KillAccessibilityServiceTest {
    private KillAccessibilityService service;

    @Before
    public void startService() {
        LaunchApp.freshProcess();
        service = Robolectric.buildService(KillAccessibilityService.class).create().get();
    }

    private static AccessibilityNodeInfo node(String text, String viewId, boolean clickable, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setViewIdResourceName(viewId);
        node.setClickable(clickable);
        node.setEnabled(true);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    private void feed(String pkg, AccessibilityNodeInfo root) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        service.onAccessibilityEvent(event);
    }

    private int finishBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += KillAccessibilityService.ACTION_ONE_FINISH.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void clicksOnlyTheSettingsButtonsOfAKillInProgress() {
        AccessibilityNodeInfo stop = node("Force stop", null, true);
        feed("com.android.settings", node(null, null, false, stop));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KillAccessibilityService.startKill(activity, "com.example.game");
        AccessibilityNodeInfo other = node("Force stop", null, true);
        feed("com.example.game", node(null, null, false, other));
        assertEquals(Collections.emptyList(), shadowOf(stop).getPerformedActions());
        assertEquals(Collections.emptyList(), shadowOf(other).getPerformedActions());

        // the label is a text view inside the clickable button; the dialog's OK is found by its view id
        AccessibilityNodeInfo label = node("FORCE STOP", null, false);
        AccessibilityNodeInfo button = node(null, null, true, label);
        feed("com.android.settings", node(null, null, false, node("Force stop all", null, true), button));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(button).getPerformedActions());
        assertEquals(0, finishBroadcasts());
        AccessibilityNodeInfo ok = node("Accept", "android:id/button1", true);
        feed("com.android.settings", node(null, null, false, node("Cancel", "android:id/button2", true), ok));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertEquals(1, finishBroadcasts());
    }

    @Test
    public void anAppAlreadyStoppedIsPassedWithoutAClick() {
        KillAccessibilityService.startKill(Robolectric.buildActivity(Activity.class).setup().get(), "com.example.chat");
        AccessibilityNodeInfo stop = node("Force stop", null, true);
        stop.setEnabled(false);
        feed("com.android.settings", node(null, null, false, stop));
        List<Integer> none = Collections.emptyList();
        assertEquals(none, shadowOf(stop).getPerformedActions());
        assertEquals(1, finishBroadcasts());
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }
}
