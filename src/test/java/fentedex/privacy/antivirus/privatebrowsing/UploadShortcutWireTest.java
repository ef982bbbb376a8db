package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadShortcutWireTest.ChooserResult.class)
public class UploadShortcutWireTest {

    /** Stands in for the WebView provider, which Robolectric lacks: a picked document, or null. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[] {data.getData()} : null;
        }
    }

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** A page's file input: the chooser screen asks for a document and hands the answer back to the page. */
    private static Uri[] upload(PrivateBrowsingActivity browser, int resultCode, Intent picked) throws Exception {
        final List<Uri[]> answers = new ArrayList<Uri[]>();
        BrowserController controller = BrowserController.getInstance(browser);
        assertTrue(controller.getChromeClient().onShowFileChooser(controller.getWebView(), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        Activity launcher = LaunchApp.follow(shadowOf(browser).getNextStartedActivity(), 1);
        Intent chooser = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("image/*", open.getType());
        assertTrue(open.hasCategory(Intent.CATEGORY_OPENABLE));
        shadowOf(launcher).receiveResult(chooser, resultCode, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void fileInputPicksADocumentForThePageAndACancelAnswersNull() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        assertArrayEquals(new Uri[] {doc}, upload(browser, Activity.RESULT_OK, new Intent().setData(doc)));
        assertNull(upload(browser, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void fourthShortcutLaunchOffersTheHomeScreenShortcut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrivateBrowsingActivityTest.openFromHome();
        for (int i = 0; i < 4; i++) {
            LaunchApp.follow(PrivateBrowsingIntents.createPrivateBrowsingIntent(app, -2147483626), 3);
        }
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.tv_safe_browsing_dialog_continue).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals("private_browsing", shortcuts.getPinnedShortcuts().get(0).getId());
        assertTrue(BrowsingPrefs.getInstance().isShortcutDialogShow());
    }

    @Test
    public void backPressOffersTheShortcutOnARepeatLaunchOnlyOnceABookmarkWasAdded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrivateBrowsingActivityTest.openFromHome();
        LaunchApp.follow(PrivateBrowsingIntents.createPrivateBrowsingIntent(app, -2147483626), 3);
        Activity browser = LaunchApp.follow(PrivateBrowsingIntents.createPrivateBrowsingIntent(app, -2147483626), 3);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        browser = LaunchApp.follow(PrivateBrowsingIntents.createPrivateBrowsingIntent(app, -2147483626), 3);
        BrowserController.getInstance(browser).loadUrl("https://example.com/");
        browser.findViewById(R.id.menu_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_item_add_to_secretbox).performClick();
        BrowserController.getInstance(browser).getWebView().clearHistory();
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(app.getString(R.string.pb_create_shortcut_dialog_message),
                ((TextView) offer.findViewById(R.id.tv_safe_browsing_dialog_text)).getText().toString());
    }

    @Test
    public void secondScreenLoadsTheUrlItIsOpenedWith() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/wire"))
                .setClass(app, PrivateBrowsingFenteDexWireActivity.class);
        Activity wire = LaunchApp.follow(view, 3);
        assertEquals("https://example.com/wire", PrivateBrowsingActivityTest.loaded(wire));
    }
}
