package clean.antivirus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.multidex.MultiDexApplication;

import clean.antivirus.util.ProcessUtils;
import clean.antivirus.util.StoragePaths;

import com.ads.AdManager;
import com.phone.cleaner.browser.free.app.R;
import com.fentedex.security.SecuritySdk;
import com.ralrilin.framework.base.thread.SharedBackgroundThread;
import com.ralrilin.global.AppContext;
import com.ralrilin.toggle.ToggleRegistry;
import com.ralrilin.callback.Toggleable;
import com.ralrilin.callback.ErrorHandler;
import com.ralrilin.callback.ErrorReporterHolder;
import com.ralrilin.callback.NotificationHolder;
import com.ralrilin.callback.NotificationSource;
import com.ralrilin.util.AppForegroundObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class App extends MultiDexApplication
{
  private String processName = "";
  public static Context appContext;
  public static int initCount;

  private void initTracking()
  {
    AdManager.getInstance(this).initSdk("YOUR_APP_KEY");
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Set first because the later steps, including SecuritySdk.init below, read App.appContext.
    appContext = getApplicationContext();
    StoragePaths.setContext(appContext);
    // Tracking and the browsing bridge start only in the main process, but the image loader task
    // below is posted in every process.
    if (ProcessUtils.isMainProcess())
        initTracking();
    SecuritySdk.init(App.appContext);
    registerActivityLifecycleCallbacks(AppForegroundObserver.getInstance());
    if (ProcessUtils.isMainProcess())
        PrivateBrowserBridge.getInstance().init(this);
    // Runs 300 ms later on the shared background thread, keeping it off the startup path.
    SharedBackgroundThread.getHandler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
          PrivateBrowserBridge.getInstance().initImageLoader(App.this);
      }
    }
    , 300L);
  }

  /**
   * Runs before onCreate, so ProcessUtils knows the process name before any isMainProcess check.
   */
  @Override
  protected void attachBaseContext(Context paramContext)
  {
    super.attachBaseContext(paramContext);
    processName = getProcessName(paramContext);
    Log.v("MainApp", "new process " + processName + " created");
    ProcessUtils.setProcessName(processName);
    SecuritySdk.init(paramContext);
    initSecurityCallbacks();
    AppContext.setContext(paramContext);
  }

  /**
   * Finds this process's name by pid, then from /proc/self/cmdline, then from the application
   * info, each tried only if the previous one gives nothing. trim also strips the NUL bytes that
   * end a cmdline entry.
   */
  public String getProcessName(Context paramContext)
  {
    if (Build.VERSION.SDK_INT >= 21)
    {
      ActivityManager activityManager = (ActivityManager)paramContext.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager != null)
      {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null)
        {
          for (ActivityManager.RunningAppProcessInfo info : processes)
          {
            if (info.pid == android.os.Process.myPid())
              return info.processName.trim();
          }
        }
      }
    }
    // fall back to the kernel's record of the process command line
    File file = new File("/proc/self/cmdline");
    if (file.exists() && !file.isDirectory())
    {
      BufferedReader reader = null;
      try
      {
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String line = reader.readLine();
        if (!TextUtils.isEmpty(line))
          return line.trim();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (reader != null)
        {
          try
          {
            reader.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return getApplicationInfo().processName;
  }

  /**
   * Exposes the security switch through ProcessUtils so registered components can read and flip
   * it, and gives the service launcher its error handler and notification.
   */
  private void initSecurityCallbacks() {
    ToggleRegistry.register(new Toggleable() {
      @Override
      public boolean isEnabled() {
        return ProcessUtils.isSecurityEnabled();
      }

      @Override
      public void toggle() {
        ProcessUtils.toggleSecurity();
      }
    });
    ErrorReporterHolder.handler = new ErrorHandler() {
      @Override
      public void onError(Exception exception, boolean isLog) {
        Log.e("MainApp", "service start failed", exception);
      }
    };
    // TransformService's foreground notification opens the app.
    NotificationHolder.provider = new NotificationSource() {
      @Override
      public Intent createIntent() {
        return getPackageManager().getLaunchIntentForPackage(getPackageName());
      }

      @Override
      public RemoteViews createRemoteViews() {
        return new RemoteViews(getPackageName(), R.layout.notify_transform);
      }
    };
  }
}
