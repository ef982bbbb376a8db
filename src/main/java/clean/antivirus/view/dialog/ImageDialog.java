/*
 * Full-screen popup that shows an image file with its path as the title. show() starts a
 * background thread that decodes the file scaled to the screen size and posts the bitmap to the
 * handler, which sets it on the GestureImageView. The dismissed flag connects the two: if the
 * popup is dismissed before decoding ends, the late bitmap is recycled instead of shown. dismiss()
 * recycles the bitmap currently displayed.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import clean.picview.GestureImageView;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.util.BitmapLoader;

import com.phone.cleaner.browser.free.app.R;

public class ImageDialog extends BasePopup {
    public interface Callback {
        void onOptionClick();
    }

    private String path;
    private TextView titleView;
    private GestureImageView imageView;
    private Callback callback;
    private Bitmap bitmap;
    private Thread loaderThread;
    private boolean dismissed;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog, and the image view is updated on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap loaded = (Bitmap) msg.obj;
            // The popup was dismissed while decoding, so the bitmap would never be shown;
            // recycling it frees its memory at once.
            if (ImageDialog.this.dismissed) {
                if (loaded != null && !loaded.isRecycled()) {
                    loaded.recycle();
                }
                return;
            }
            ImageDialog.this.bitmap = loaded;
            ImageDialog.this.imageView.setImageBitmap(ImageDialog.this.bitmap);
        }
    };

    public ImageDialog(Activity context) {
        super(context, R.layout.dlg_img);
        this.titleView = this.contentView.findViewById(R.id.tv_title);
        this.imageView = this.contentView.findViewById(R.id.iv_image);
        setWidth(-1);
        setHeight(-1);
        setContentView(this.contentView);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.daMask)));
        setAnimationStyle(R.style.pop_anim_left_right_style);
    }

    public ImageDialog show(Callback callback, String imgPath) {
        this.path = imgPath;
        this.callback = callback;
        this.titleView.setText(this.path);
        // Reset on each call, so a dialog that was dismissed and shown again accepts the new
        // bitmap.
        this.dismissed = false;
        // Decode the image scaled to the screen size off the UI thread.
        this.loaderThread = new Thread(new Runnable() {
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) ImageDialog.this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                Bitmap loaded = BitmapLoader.loadBitmap(ImageDialog.this.path, metrics.widthPixels, metrics.heightPixels);
                ImageDialog.this.handler.sendMessage(ImageDialog.this.handler.obtainMessage(0, loaded));
            }
        });
        this.loaderThread.start();
        return this;
    }

    /**
     * Every click dismisses the popup; the callback runs first, and only for the iv_opt view.
     */
    public void onClick(View v) {
        if (this.callback != null && v.getId() == R.id.iv_opt) {
            this.callback.onOptionClick();
        }
        dismissSafely();
    }

    public void dismiss() {
        try {
            // Set before anything else so that a bitmap still being decoded is recycled when it
            // arrives.
            this.dismissed = true;
            super.dismiss();
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
                // After recycling, the reference is nulled so a second dismiss() does not touch it
                // again.
                System.gc();
            }
        } catch (Exception e) {
        }
    }
}
