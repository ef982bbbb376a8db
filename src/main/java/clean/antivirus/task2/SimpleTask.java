/*
 * Abstract ProgressTask subtype that adds nothing beyond the context constructor.
 */
package clean.antivirus.task2;

import android.content.Context;

public abstract class SimpleTask extends ProgressTask {
    public SimpleTask(Context context) {
        super(context);
    }
}
