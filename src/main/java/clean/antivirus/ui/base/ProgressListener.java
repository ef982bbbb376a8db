/*
 * Receives a progress code together with the amount processed so far and the total size.
 */
package clean.antivirus.ui.base;

public interface ProgressListener {
	public void onProgress(int progressCode, long processedSize, long totalSize);
}
