package clean.antivirus.ui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import clean.antivirus.LaunchApp;
import clean.antivirus.util.SizeFormatter;

import com.phone.cleaner.browser.free.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Similar photos: decoding the pictures needs real pixels, hence native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FPhotoSimActivityTest {

    @Test
    public void photosWithUpToSixDifferingCellsAreGroupedAndDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        FileScreensTest.MediaRows media = Robolectric.setupContentProvider(FileScreensTest.MediaRows.class, "media");
        File a = media.add(picture("DCIM/a.png", 0), "image/png");
        File b = media.add(picture("DCIM/b.png", 6), "image/png"); // 6 of the 64 cells differ from a: alike
        File c = media.add(picture("Pictures/c.png", -7), "image/png"); // 7 other cells differ: not alike
        // the native graphics runtime fills its JNI class cache on the first decode; a scan pool thread
        // cannot find the NIO classes for it, so the first decode happens here
        android.graphics.BitmapFactory.decodeFile(a.getPath());
        Activity similar = FileScreensTest.openTile(R.id.lay_open_pics_similar);
        assertEquals(Arrays.asList("January 2, 2024 " + SizeFormatter.formatSize(a.length() + b.length(), 1), "pic pic"),
                FileScreensTest.rows(similar));

        FileScreensTest.delete(similar, 0, R.id.iv_check);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
    }

    /** An 8x8 grey PNG: n > 0 darkens cells 0 to n-1, n < 0 darkens cells 10 to 9-n. */
    private static File picture(String path, int n) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 200, 200));
        for (int i = n > 0 ? 0 : 10; i < (n > 0 ? n : 10 - n); i++) {
            bitmap.setPixel(i % 8, i / 8, Color.rgb(20, 20, 20));
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(new GregorianCalendar(2024, 0, 2, 12, 0).getTimeInMillis());
        return file;
    }
}
