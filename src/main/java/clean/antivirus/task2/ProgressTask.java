/*
 * Base for background jobs built on AsyncTask that publish progress as Object arrays. Each report
 * method puts an Integer code first and may add an int value and one or two objects after it, and
 * subclasses unpack these arrays in onProgressUpdate. onPreExecute publishes code 0 and
 * requestStop publishes code 2. The public cancelled flag works as a cooperative stop marker for
 * subclasses, kept next to AsyncTask's own cancel state.
 */
package clean.antivirus.task2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ProgressTask extends AsyncTask<Object, Object, Object> {
    protected Context context;
    /**
     * Reset to false in onPreExecute, so a stop requested before execute is undone once the task
     * starts.
     */
    public boolean cancelled = false;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.cancelled = false;
        reportProgress(0);
    }

    public ProgressTask(Context context) {
        this.context = context;
    }

    public void reportProgress(int progress) {
        publishProgress(new Object[]{Integer.valueOf(progress)});
    }

    public void reportProgressWithData(int progress, int value, Object data) {
        publishProgress(new Object[]{Integer.valueOf(progress), Integer.valueOf(value), data});
    }

    public void reportProgressWithObject(int progress, Object data) {
        publishProgress(new Object[]{Integer.valueOf(progress), data});
    }

    public void reportProgressWithTwoObjects(int progress, int value, Object first, Object second) {
        publishProgress(new Object[]{Integer.valueOf(progress), Integer.valueOf(value), first, second});
    }

    public void requestStop() {
        this.cancelled = true;
        reportProgress(2);
    }

    /**
     * Sets the stop flag and publishes code 2 first, then interrupts with cancel(true) only if the
     * task is not already cancelled; any exception is swallowed.
     */
    public void cancelQuietly() {
        try {
            requestStop();
            if (!isCancelled()) {
                cancel(true);
            }
        } catch (Exception unused) {
        }
    }

    public static void stopTask(ProgressTask progressTask) {
        if (progressTask != null) {
            try {
                progressTask.cancelQuietly();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 11 and above the task runs on the shared thread pool, so several tasks can run in
     * parallel; older versions use plain execute. A start failure, such as executing the same task
     * twice, is printed and not rethrown.
     */
    public static void executeTask(AsyncTask asyncTask, Object... params) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                asyncTask.execute(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
