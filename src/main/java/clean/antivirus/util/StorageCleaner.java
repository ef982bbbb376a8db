/*
 * Calls PackageManager's freeStorageAndNotify, found by reflection, asking to free one byte less
 * than the data partition's total size. It then blocks the calling thread until the observer
 * reports completion. latch.await has no timeout, so if no callback arrives the caller keeps
 * waiting. If the method cannot be found or invoked, the exception is printed and the method
 * returns without waiting.
 */
package clean.antivirus.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class StorageCleaner {
    public static void freeStorage(Context context) {
        final CountDownLatch latch = new CountDownLatch(1);

        try {
            final PackageManager packageManager = context.getPackageManager();
            Method method = packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            method.invoke(packageManager, Long.valueOf(getDataPartitionSize() - 1), new IPackageDataObserver.Stub() {
                @Override // android.content.pm.IPackageDataObserver
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                    // The latch starts at 1, so the first countDown releases the waiter and the
                    // second has no further effect.
                    latch.countDown();
                    synchronized (latch) {
                        latch.countDown();
                    }
                }
            });

            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long getDataPartitionSize() {
        String path = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        // Returns total capacity, not free space: block count times block size for the data
        // directory. blockSize is already a long, so the product cannot overflow int; e.g. 1000000
        // blocks of 4096 bytes give 4096000000.
        return statFs.getBlockCount() * blockSize;
    }
}
