/*
 * Abstract ProgressTask that carries public counters for items, successes, bytes and elapsed time.
 * They start at zero, and subclasses and callers fill and read them.
 */
package clean.antivirus.task2;

import android.content.Context;

public abstract class StatsTask extends ProgressTask {
    public int itemCount = 0;
    public long elapsedTime = 0;
    public int successCount = 0;
    public long totalBytes = 0;

    public StatsTask(Context context) {
        super(context);
    }
}
