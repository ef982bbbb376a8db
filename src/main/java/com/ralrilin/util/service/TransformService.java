/*
 * A short-lived foreground service that relays start requests on Android O and later. On creation
 * and on every start command it creates a silent low-importance channel and calls startForeground.
 * It then starts the intent wrapped by ServiceLauncher with a plain startService. A delayed
 * runnable stops the service 11 seconds after the most recent command.
 */
package com.ralrilin.util.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralrilin.global.AppContext;
import com.ralrilin.callback.ErrorReporterHolder;
import com.ralrilin.callback.NotificationHolder;

public class TransformService extends Service {

    /**
     * Created during construction on the service's thread, so the stop runnable is posted to that
     * thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the service as a whole, whatever commands are still pending.
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TransformService.class.getSimpleName(), "onCreate");
        startForegroundNotification();
    }

    /**
     * Runs from both onCreate and onStartCommand, and creating a channel with an existing id again
     * is harmless. A failing startForeground is reported as type 4 and swallowed.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Low importance, vibration off and a null sound keep the notification silent.
            NotificationChannel channel = new NotificationChannel("transform_service_channel",
                    "Transform Service Channel", NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            try {
                // Id 1 is reused, so repeated calls replace the same notification instead of
                // adding more.
                startForeground(1, buildNotification());
            } catch (Exception e) {
                String extraMsg = " type = 4 , startForeground exception " + e.getMessage();
                ErrorReporterHolder.report(new Exception(extraMsg), false);
            }
        }
    }

    /**
     * Called only from the O-and-later branch above. The empty title and text are hidden by the
     * custom content view that NotificationHolder supplies.
     */
    private Notification buildNotification() {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(AppContext.getContext(), "transform_service_channel");
        } else {
            builder = new NotificationCompat.Builder(AppContext.getContext());
        }
        Notification notification = builder.setSmallIcon(com.fentedex.base.R.drawable.main_icon_36)
                .setContentTitle((CharSequence) "").setContentText("").build();
        notification.contentView = NotificationHolder.getRemoteViews();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on every build.
        notification.contentIntent = PendingIntent.getActivity(AppContext.getContext(), 0,
                NotificationHolder.getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Declares foreground before anything else so the startForegroundService call is honoured.
        startForegroundNotification();
        // Stop the service if no further command arrives within 11 seconds
        handler.removeCallbacks(stopRunnable);
        // Removing then reposting restarts the timer: commands at 0 s and 5 s stop the service at
        // 16 s.
        handler.postDelayed(stopRunnable, 11000);
        // The intent is null when the system restarts the service with no pending command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != intent) {
            Intent transformIntent = intent.getParcelableExtra(ServiceLauncher.EXTRA_TRANSFORM_INTENT);
            if (transformIntent != null) {
                Log.e(TransformService.class.getSimpleName(), "android O input intent : " + transformIntent.toString());
                try {
                    // The app now has a foreground service, so this plain startService of the
                    // target is not refused as a background start.
                    startService(transformIntent);
                } catch (Exception e) {
                    String extraMsg = "type = 3,前台服务启动后台服务异常" + e.getMessage();
                    Log.e(ServiceLauncher.class.getSimpleName(), extraMsg);
                    ErrorReporterHolder.report(new Exception(extraMsg), false);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TransformService.class.getSimpleName(), "onDestroy");
        // Cancels a pending stop so the runnable does not fire after destruction.
        handler.removeCallbacks(stopRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
