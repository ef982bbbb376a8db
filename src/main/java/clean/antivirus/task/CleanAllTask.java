/*
 * Runs a full junk sweep whose findings go into a JunkReport. The app cache scan and the process
 * scan are submitted as two executor jobs. Meanwhile the background thread walks each storage root
 * and its Android/data folder with file scanners. Every three-element progress report is passed to
 * the report's handleAction with its integer code and node before the base class sees it. Stopping
 * resets the report, shuts the executor down and then stops the task.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.AppCacheScanner;
import clean.antivirus.scan.FileScanner;
import clean.antivirus.scan.JunkReport;
import clean.antivirus.scan.ProcessScanner;
import clean.antivirus.scan.SignatureTable;
import clean.antivirus.model.FileNode;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.StoragePaths;

import java.util.List;

public class CleanAllTask extends SimpleTask {
    /**
     * Collects every scanner's findings through onProgressUpdate; it is cleared again when a stop
     * is requested.
     */
    private JunkReport session;

    private ProcessScanner memoryCleaner;

    private AppCacheScanner junkCleaner;

    @Override
    protected Object doInBackground(Object[] param) {
        return cleanAll(param);
    }

    public CleanAllTask(Context context, JunkReport session) {
        super(context);
        this.session = session;
        this.memoryCleaner = new ProcessScanner(this.context, this);
        this.junkCleaner = new AppCacheScanner(context, this);
    }

    protected Void cleanAll(Object... PARAMS) {
        // The executor is restarted and the SignatureTable maps are loaded before either job is
        // submitted or any file scanner is created.
        TaskExecutor.restartExecutor();
        SignatureTable.loadMaps(this.context);

        TaskExecutor.submit(new Runnable()
            {
                @Override
                public void run() {
                    CleanAllTask.this.junkCleaner.scan();
                }
            });
        TaskExecutor.submit(new Runnable()
            {
                @Override
                public void run() {
                    CleanAllTask.this.memoryCleaner.scanProcesses();
                }
            });

        // The file walk runs on the background thread itself, alongside the two executor jobs
        // submitted above.
        List<String> paths = StoragePaths.listStoragePaths();

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String androidDataPath = path + "/Android/data";
            (new FileScanner(this.context, this)).scan(path, 5);
            (new FileScanner(this.context, this)).scan(androidDataPath, 7);
        }

        TaskExecutor.awaitJobsAndStop(this);

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        if (params.length == 3) {
            // The second element is unboxed as the action code and the third is cast to a
            // FileNode, so any three-element report must carry those types.
            this.session.handleAction(((Integer) params[1]).intValue(), (FileNode) params[2]);
        }
        super.onProgressUpdate(params);
    }

    @Override
    public void requestStop() {
        // A failing reset is swallowed so the executor is still shut down and the base stop still
        // runs.
        try { this.session.resetAll(); } catch (Exception e) {}

        TaskExecutor.shutdownExecutor();

        super.requestStop();
    }
}
