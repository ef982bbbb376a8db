package clean.antivirus.ui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The storage tab's file manager and its six file-category screens, each opened from its tile. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {
    private File root;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void fileManagerBrowsesFoldersOpensAFileAndShowsItsInfo() throws Exception {
        write("Movies/c.mp4", 6144);
        write("notes.txt", 10);
        Activity manager = openTile(R.id.lay_all_rate);
        assertTrue(rows(manager).contains("Movies 6.0KB"));
        assertTrue(rows(manager).contains("notes.txt 4.0KB"));

        row(manager, rows(manager).indexOf("Movies 6.0KB")).findViewById(R.id.lay_item).performClick();
        settle(manager);
        assertEquals(new File(root, "Movies").getPath(), text(manager, R.id.tv_parent));
        assertEquals(Arrays.asList(" Movies 6.0KB", "c.mp4 6.0KB"), rows(manager));

        Intent view = openedBy(row(manager, 1).findViewById(R.id.lay_item),
                "Name: c.mp4\nPath: " + new File(root, "Movies/c.mp4").getPath());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(root, "Movies/c.mp4")), view.getData());
        assertEquals("video/*", view.getType());

        manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(manager);
        assertEquals(root.getPath(), text(manager, R.id.tv_parent));
        assertTrue(rows(manager).contains("Movies 6.0KB"));

        manager.findViewById(R.id.iv_parent).performClick();
        settle(manager);
        assertEquals(root.getParent(), text(manager, R.id.tv_parent));
    }

    @Test
    public void imagesAreListedByDayAndTheSelectedOneIsDeleted() throws Exception {
        File a = write("DCIM/a.jpg", 3072, 2024, 0, 2);
        File b = write("Pictures/b.PNG", 5120, 2024, 2, 4);
        File notes = write("Pictures/notes.txt", 100);
        Activity images = openTile(R.id.lay_open_imgs);
        assertEquals(Arrays.asList("March 4, 2024 5.0KB", "pic", "January 2, 2024 3.0KB", "pic"), rows(images));

        assertEquals("Delete 1 files (3.0KB)?", delete(images, 3, R.id.iv_check_0));
        assertFalse(a.exists());
        assertTrue(b.exists() && notes.exists());
        assertEquals(Arrays.asList("March 4, 2024 5.0KB", "pic"), rows(images));
    }

    @Test
    public void galleryListsTheMediaStorePhotosAndDeletesTheSelectedOnes() throws Exception {
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, "media");
        File a = media.add(write("DCIM/a.jpg", 3072, 2024, 0, 2), "image/jpeg");
        File b = media.add(write("Pictures/b.png", 5120, 2024, 0, 2), "image/png");
        b.setLastModified(new GregorianCalendar(2024, 0, 2, 15, 30).getTimeInMillis() + 250);
        File gif = media.add(write("Pictures/c.gif", 2048, 2024, 0, 2), "image/gif");
        media.add(new File(root, "DCIM/gone.jpg"), "image/jpeg");
        Activity photos = openTile(R.id.lay_open_photos);
        assertEquals(Arrays.asList("January 2, 2024 8.0KB", "pic pic"), rows(photos));

        assertEquals("Delete 2 files (8.0KB)?", delete(photos, 0, R.id.iv_check));
        assertFalse(a.exists() || b.exists());
        assertTrue(gif.exists());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.lay_empty).getVisibility());
    }

    @Test
    public void videosAreListedBySizePlayedAndDeleted() throws Exception {
        File mp4 = write("Movies/c.mp4", 300 * 1024);
        File mkv = write("Movies/d.MKV", 50 * 1024);
        write("Movies/e.txt", 50 * 1024);
        Activity videos = openTile(R.id.lay_open_videos);
        assertEquals(Arrays.asList("< 1M 300.0KB", "c.mp4 300.0KB", "< 100k 50.0KB", "d.MKV 50.0KB"), rows(videos));

        Intent play = openedBy(row(videos, 1).findViewById(R.id.lay_itembox), "Name: c.mp4\nPath: " + mp4.getPath());
        assertEquals(Uri.fromFile(mp4), play.getData());
        assertEquals("video/*", play.getType());

        delete(videos, 3, R.id.iv_check_item);
        assertFalse(mkv.exists());
        assertTrue(mp4.exists());
        assertEquals(Arrays.asList("< 1M 300.0KB", "c.mp4 300.0KB"), rows(videos));
    }

    @Test
    public void audioFilesAreListedAndTheSelectedOneIsDeleted() throws Exception {
        File mp3 = write("Music/d.mp3", 4096);
        File m4a = write("Music/e.M4A", 200 * 1024);
        File wav = write("Music/f.wav", 4096);
        write("Music/g.wma", 2 << 20);
        Activity audio = openTile(R.id.lay_open_musics);
        assertEquals(Arrays.asList("< 10M 2.0MB", "g.wma 2.0MB", "< 1M 200.0KB", "e.M4A 200.0KB", "< 100k 4.0KB",
                "d.mp3 4.0KB"), rows(audio));

        delete(audio, 3, R.id.iv_check_item);
        assertFalse(m4a.exists());
        assertTrue(mp3.exists() && wav.exists());
    }

    @Test
    public void largeFilesFromTenMegabytesAreListedLargestFirstAndDeleted() throws Exception {
        File ten = sparse("Download/ten.bin", 10L << 20);
        File below = sparse("Download/below.bin", (10L << 20) - 1);
        File iso = sparse("Download/disc.iso", 60L << 20);
        Activity large = openTile(R.id.lay_open_bigfiles);
        assertEquals(Arrays.asList("< 100M 60.0MB", "disc.iso 60.0MB", "< 50M 10.0MB", "ten.bin 10.0MB"), rows(large));

        delete(large, 0, R.id.iv_check);
        assertFalse(iso.exists());
        assertTrue(ten.exists() && below.exists());
    }

    /** From the launcher: the splash's Start, Home's storage tab, then the tile, run until its screen has loaded. */
    static Activity openTile(int tile) throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        home.findViewById(R.id.lay_storage).performClick();
        runClock(1);
        home.findViewById(tile).performClick();
        Activity screen = LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 1);
        settle(screen);
        return screen;
    }

    /** Runs the clock until the screen's progress wheel goes away, that is, until its task ends. */
    private static void settle(Activity screen) throws Exception {
        for (int i = 0; i < 200 && screen.findViewById(R.id.v_progress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            runClock(1);
        }
        runClock(1);
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Ticks a check box of a row, presses Remove and confirms; returns what the dialog asked. */
    static String delete(Activity screen, int row, int check) throws Exception {
        row(screen, row).findViewById(check).performClick();
        screen.findViewById(R.id.lay_opt).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String asked = ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString();
        dialog.findViewById(R.id.lay_yes).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            runClock(1);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Removed "));
        runClock(1);
        return asked;
    }

    /** Taps the row, checks the info the dialog shows and answers it; returns the intent that opened the file. */
    private static Intent openedBy(View row, String info) {
        row.performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(info, ((TextView) dialog.getContentView().findViewById(R.id.tv_info)).getText().toString());
        dialog.getContentView().findViewById(R.id.lay_yes).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View row(Activity screen, int index) {
        ListView list = screen.findViewById(R.id.lv);
        return list.getAdapter().getView(index, null, list);
    }

    /** What each row of the list shows: a name or group label with its size, or "pic" per picture. */
    static List<String> rows(Activity screen) {
        List<String> rows = new ArrayList<>();
        ListView list = screen.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder shown = new StringBuilder();
            collect(row(screen, i), shown);
            if (shown.length() > 0) {
                rows.add(shown.substring(0, shown.length() - 1));
            }
        }
        return rows;
    }

    private static void collect(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_name || id == R.id.tv_label || id == R.id.tv_info || id == R.id.tv_info2
                || id == R.id.tv_info_count) {
            shown.append(((TextView) view).getText()).append(' ');
        } else if (id == R.id.iv_pic0 || id == R.id.iv_pic1 || id == R.id.iv_pic2) {
            shown.append("pic ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private File write(String path, int bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private File write(String path, int bytes, int year, int month, int day) throws Exception {
        File file = write(path, bytes);
        file.setLastModified(new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis());
        return file;
    }

    private File sparse(String path, long bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /** The media store's images table, as the system's media provider would serve it. */
    public static class MediaRows extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("create table images (_data text, mime_type text, date_modified integer)");
            return true;
        }

        File add(File file, String mimeType) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            row.put("mime_type", mimeType);
            row.put("date_modified", file.lastModified() / 1000);
            getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            return file;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return db.query("images", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
