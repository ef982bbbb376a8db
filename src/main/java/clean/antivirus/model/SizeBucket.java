/*
 * Maps a byte size to one of seven slot keys using binary thresholds, and fills the shared labels
 * map on first use.
 */
package clean.antivirus.model;

import java.util.HashMap;

public class SizeBucket{
	public static HashMap<Integer, String> labels = new HashMap<>();
	
	public int bucketFor(long size){
		int slot;
		// Example: 5,000,000 bytes is at least 1,048,576 and below 10,485,760, so slot 10120 with
		// label "< 10M"; negative sizes take the first slot.
		if(size < 1024*100)
			slot = 10010;  // size < 100K
		else if(size < 1024*1024)
			slot = 10020;  // size < 1M
		else if(size < 10*1024*1024)
			slot = 10120;  // size < 10M
		else if(size < 50*1024*1024)
			slot = 50120; // size < 50M
		else if(size < 100*1024*1024)
			slot = 100120; // size < 100M
		else if(size < 200*1024*1024)
			slot = 200120; // size < 200M
		else
			slot = 201120;  // size >= 200M
		// labels is static and stays empty until bucketFor is first called.
		if(labels.size() == 0){
			labels.put(10010, "< 100k");
			labels.put(10020, "< 1M");
			labels.put(10120, "< 10M");
			labels.put(50120, "< 50M");
			labels.put(100120, "< 100M");
			labels.put(200120,"< 200M");
			labels.put(201120, ">= 200M");
		}
		return slot;
	}
}
