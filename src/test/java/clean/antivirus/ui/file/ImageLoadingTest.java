package clean.antivirus.ui.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The images screen's thumbnails come through Universal-Image-Loader. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    @Test
    public void aListedPictureShowsItsDecodedImage() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/red.png");
        picture.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity images = FileScreensTest.openTile(R.id.lay_open_imgs);
        ListView list = images.findViewById(R.id.lv);
        ImageView thumbnail = list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.iv_pic0);

        // the loader decodes on its own thread: a busy machine may take many seconds
        Drawable shown = thumbnail.getDrawable();
        for (int i = 0; i < 1200 && !(shown instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = thumbnail.getDrawable();
        }
        Bitmap loaded = ((BitmapDrawable) shown).getBitmap();
        assertEquals(Color.RED, loaded.getPixel(loaded.getWidth() / 2, loaded.getHeight() / 2));
    }
}
