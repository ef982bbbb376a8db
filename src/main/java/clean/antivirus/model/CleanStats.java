/*
 * Counts and byte totals per scan category, plus the time of the last clean, used to tell whether
 * the results are older than a day.
 */
package clean.antivirus.model;

public class CleanStats {
	public long totalBytes = 0;
	public int totalCount = 0;
	public int junkCount = 0;
	public long junkBytes = 0;
	public int cacheCount = 0;
	public long cacheBytes = 0;
	public int residualCount = 0;
	public long residualBytes = 0;
	public int apkCount = 0;
	public long apkBytes = 0;
	public int emptyCount = 0;
	public long scanVersion = 1;
	public float ratio = 1;
	public long lastCleanTime = 0;
	
	public boolean isStale(){
		// True once more than 86,400,000 ms have passed; while lastCleanTime is still 0 this is
		// always true.
		return System.currentTimeMillis() - lastCleanTime > 24 * 60 * 60 * 1000;
	}
	
	public void reset(){
		totalBytes = 0;
		totalCount = 0;
		junkCount = 0;
		junkBytes = 0;
		cacheCount = 0;
		cacheBytes = 0;
		residualCount = 0;
		residualBytes = 0;
		apkCount = 0;
		apkBytes = 0;
		emptyCount = 0;
		scanVersion = 1;
		ratio = 1;
		// Stamping the current time here makes isStale false for the next 24 hours.
		lastCleanTime = System.currentTimeMillis();
	}
}
