/*
 * Toggles the device flashlight from one image button and keeps the current state in torchOn. On
 * Android N and later it drives the torch through CameraManager. On older versions it uses the
 * legacy Camera and switches the flash mode in its parameters. turnOn and turnOff share the lazily
 * created camera objects. Two back presses within three seconds close the screen, and onDestroy
 * turns the light off and releases any legacy camera.
 */
package clean.antivirus.ui.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import clean.antivirus.ui.base.ActivityUtil;
import clean.antivirus.ui.base.BaseActivity;

import com.phone.cleaner.browser.free.app.R;

public class FlashActivity extends BaseActivity {

    /**
     * Starts false and changes only in turnOn and turnOff, so the screen always opens with the off
     * image.
     */
    private boolean torchOn = false;
    /**
     * Time of the last back press that showed the exit hint; it stays 0 until the first press.
     */
    private long lastBackPressTime = 0;
    private Camera camera;
    private CameraManager cameraManager;
    private String cameraId;

    @Override
    protected void initLayout(String title, int layoutRes) {
        super.initLayout("FlashLight", R.layout.activity_flashlight);
        ActivityUtil.init(this);

        if (torchOn) {
            setImageRes(R.id.iv_light, R.mipmap.i_light_on);
        } else {
            setImageRes(R.id.iv_light, R.mipmap.i_light_off);
        }
        bindClick(R.id.iv_light);

        Boolean isFlashAvailable = this.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!isFlashAvailable) {
            Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_light:
                try {
                    // turnOn and turnOff catch their own exceptions and set torchOn only when the
                    // hardware call succeeded.
                    if (torchOn) {
                        turnOff();
                    } else {
                        turnOn();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    public void turnOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The manager and the id of the first listed camera are fetched once and then
                // reused by turnOff too.
                if (cameraManager == null) {
                    cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    cameraId = cameraManager.getCameraIdList()[0];
                }
                cameraManager.setTorchMode(cameraId, true);
            } else {
                if (camera == null) {
                    camera = Camera.open();
                    // The camera is opened and its preview started only once, and it stays open
                    // until onDestroy releases it.
                    camera.startPreview();
                }
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
            }
            setImageRes(R.id.iv_light, R.mipmap.i_light_on);
            torchOn = true;

        } catch (Exception e) {
            e.printStackTrace();
            // A failure on either path lands here, so torchOn and the image stay unchanged and the
            // not-supported toast shows.
            Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
        }
    }

    public void turnOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (cameraManager == null) {
                    cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    cameraId = cameraManager.getCameraIdList()[0];
                }
                cameraManager.setTorchMode(cameraId, false);
            }else {
                if (camera == null) {
                    camera = Camera.open();
                    camera.startPreview();
                }
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
            }
            setImageRes(R.id.iv_light, R.mipmap.i_light_off);
            torchOn = false;

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentCal = System.currentTimeMillis();
            long offCal = currentCal - lastBackPressTime;
            // A difference that is not positive counts as a first press. For example, a first
            // press at t shows the hint. A second press at t + 1200 ms finishes, while one at t +
            // 3500 ms shows the hint again and restarts the window.
            if (offCal > 0 && offCal < 3000) {
                try {
                    finish();
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(this, R.string.again_press_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            // Returning true consumes the back key, so the default back handling never closes the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // On older versions with no camera opened yet, turnOff opens one just to set the flash
        // off, and the release below frees it.
        turnOff();
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
