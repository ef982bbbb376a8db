/*
 * Receives the result of an enqueue: either the new download id or the exception thrown.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

public interface EnqueueCallback {

    void onEnqueued(long downloadId);
    void onError(Exception e);

}
