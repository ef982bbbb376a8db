/*
 * ProgressTask that hands every progress update to a ProgressListener, together with the
 * processedSize and totalSize counters that subclasses can update as they work.
 */
package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.ui.base.ProgressListener;

public abstract class SizeProgressTask extends ProgressTask {
    protected ProgressListener listener;
    protected long processedSize = 0;
    protected long totalSize = 0;

    public SizeProgressTask(Context context, ProgressListener progressListener) {
        super(context);
        this.listener = progressListener;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Only values[0] is read and any extra elements are ignored. The listener must be non-null
        // here.
        this.listener.onProgress((Integer) values[0],
                this.processedSize, this.totalSize);
    }
}
