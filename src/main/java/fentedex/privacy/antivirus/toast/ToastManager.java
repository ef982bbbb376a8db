/*
 * Keeps one process-wide FIFO queue of toast callbacks and shows only the head record, hiding it
 * after a timeout set by its duration. enqueueToast appends or updates a record. showNextRecord
 * shows the head and arms a delayed message. That message's timeout calls cancelRecord, which
 * hides and removes the head and shows the next record. Access to the records list is synchronized
 * on the list itself. The handler, and so every timeout, runs on the Looper of the thread that
 * first called getInstance.
 */
package fentedex.privacy.antivirus.toast;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fentedex.common.log.AppLog;

import java.util.ArrayList;

public class ToastManager {

    private static ToastManager instance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public synchronized static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private ToastManager() {
    }

    /**
     * Queue entry pairing a callback with its duration. Records are found by identity, since
     * equals is not overridden and callbacks are compared with ==.
     */
    private static final class ToastRecord {

        final ToastCallback callback;
        int duration;

        ToastRecord(ToastCallback callback, int duration) {
            this.callback = callback;
            this.duration = duration;
        }

        void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public final String toString() {
            return "ToastRecord{" + Integer.toHexString(System.identityHashCode(this)) + " callback=" + callback + " duration="
                    + duration;
        }
    }

    /**
     * Index 0 is the record on screen; the rest wait in arrival order.
     */
    final ArrayList<ToastRecord> records = new ArrayList<ToastRecord>();
    private ToastHandler handler = new ToastHandler();

    /**
     * Hides every queued record, not only the head, then empties the list. An exception from one
     * hide ends the loop, but the list is still cleared. Timeouts already scheduled later find no
     * record and do nothing.
     */
    public void cancelAll() {
        synchronized (records) {
            try {
                for (ToastRecord record : records) {
                    record.callback.hide();
                }
            } catch (Exception e) {

            }
            records.clear();
        }
    }

    public void enqueueToast(ToastCallback callback, int duration) {
        if (AppLog.DEBUG) {
            Log.i("SafeToastManager", "enqueueToast  callback=" + callback + " duration=" + duration);
        }
        if (callback == null) {
            Log.e("SafeToastManager", "Not doing toast. callback=" + callback);
            return;
        }
        synchronized (records) {
            int index = indexOfCallback(callback);
            // A callback already queued keeps its position and only takes the new duration.
            if (index >= 0) {
                ToastRecord cr = records.get(index);
                cr.setDuration(duration);
            } else {
                // With 20 records waiting or showing, a new callback is dropped; updates to queued
                // callbacks still go through.
                if (records.size() >= 20) {
                    Log.e("SafeToastManager", "Already show too many toast, reject!!!");
                    return;
                }
                ToastRecord cr = new ToastRecord(callback, duration);
                records.add(cr);
                index = records.size() - 1;
            }

            // Index 0 means the list was empty or this callback is already on screen; in the
            // second case it is shown again and its timer restarts. Example: enqueue A then B; A
            // shows at index 0, and B waits at index 1 until A times out.
            if (index == 0) {
                showNextRecord();
            }
        }
    }

    /**
     * @param callback the callback to check
     * @return the index of the record holding the callback, or -1
     */
    int indexOfCallback(ToastCallback callback) {
        final ArrayList<ToastRecord> ntfys = records;
        final int count = ntfys.size();
        for (int i = 0; i < count; i++) {
            ToastRecord r = ntfys.get(i);
            if (r.callback == callback) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Precondition: records is not empty, since get(0) throws otherwise. A callback whose show or
     * scheduling throws is removed, and the new head is tried until one succeeds or the list is
     * empty.
     */
    void showNextRecord() {

        ToastRecord record = records.get(0);

        while (null != record) {
            if (AppLog.DEBUG) {
                Log.d("SafeToastManager", "Show callback=" + record.callback);
            }
            try {
                record.callback.show();
                scheduleTimeout(record);
                return;
            } catch (Exception e) {
                Log.w("SafeToastManager", "Object died trying to show notification " + record.callback);
                // remove it from the list
                int index = records.indexOf(record);
                if (index >= 0) {
                    records.remove(index);
                }

                if (records.size() > 0) {
                    record = records.get(0);
                } else {
                    record = null;
                }
            }
        }
    }

    /**
     * Hide failures are logged, and the record is removed anyway so the queue keeps moving.
     */
    void cancelRecord(int index) {
        ToastRecord record = records.get(index);
        try {
            record.callback.hide();
        } catch (Exception e) {
            Log.w("SafeToastManager", "Exception is caught when hide toast:" + record.callback + ", e:" + e.getLocalizedMessage());
        }
        records.remove(index);

        // show next
        if (records.size() > 0) {
            // Display the next notification, if any.
            showNextRecord();
        }
    }

    /**
     * Schedules the timeout after which the record is hidden: 3.5 s for long toasts, 2 s otherwise.
     *
     * @param record the record to time out
     */
    private void scheduleTimeout(ToastRecord record) {
        // Using the record as token removes an earlier timeout for the same record, so showing it
        // again restarts the timer instead of adding a second one.
        handler.removeCallbacksAndMessages(record);
        Message message = Message.obtain(handler, 2, record);
        // Any duration other than Toast.LENGTH_LONG, such as LENGTH_SHORT or a raw 5000, gets 2000
        // ms.
        long delay = 2000;
        if (Toast.LENGTH_LONG == record.duration) {
            delay = 3500;
        }
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Message code 2 is the timeout; other codes are ignored.
     */
    private final class ToastHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    ToastRecord r = (ToastRecord) msg.obj;
                    handleTimeout(r);
                }
                break;
            }
        }
    }

    private void handleTimeout(ToastRecord r) {
        if (AppLog.DEBUG) {
            Log.d("SafeToastManager", "Timeout callback=" + r.callback);
        }
        synchronized (records) {
            // A record already removed, for example by cancelAll, gives index -1, and its timeout
            // is ignored.
            int index = records.indexOf(r);
            if (index >= 0) {
                cancelRecord(index);
            }
        }
    }
}
