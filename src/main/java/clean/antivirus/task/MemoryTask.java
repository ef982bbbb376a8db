/*
 * Runs one process scan and collects the nodes it reports as sorted children of the given app
 * node. onProgressUpdate inserts the node of each three-element report with insertChildSorted.
 * After scanProcesses returns the task stops itself, and its stop also resets the scanner.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.ProcessScanner;
import clean.antivirus.model.FileNode;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.LogHelper;

public class MemoryTask extends SimpleTask {
    private ProcessScanner memoryCleaner;
    private FileNode app;

    @Override
    protected Object doInBackground(Object[] param) {
        return cleanMemory(param);
    }

    public MemoryTask(Context context, FileNode app) {
        super(context);

        this.app = app;
        this.memoryCleaner = new ProcessScanner(context, this);
        LogHelper.log("fb_RamTask");
    }

    protected Void cleanMemory(Object... PARAMS) {
        this.memoryCleaner.scanProcesses();
        requestStop();

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        if (params.length == 3) {

            FileNode fileNode = (FileNode) params[2];

            this.app.insertChildSorted(fileNode);
        }
        super.onProgressUpdate(params);
    }

    @Override
    public void requestStop() {
        super.requestStop();

        // The scanner is reset after the base stop on every stop request, whether it comes from
        // cleanMemory or from elsewhere.
        this.memoryCleaner.reset();
    }
}
