/*
 * Counters for files, items and bytes, with selected items and bytes that setSelected resets to
 * none or all; the format methods turn byte totals into strings.
 */
package clean.antivirus.model;

import clean.antivirus.util.SizeFormatter;

public class SizeCounter {

	public int fileCount = 0;
	public int itemCount = 0;
	public int selectedItems = 0;
	public long bytes = 0;
	public long selectedBytes = 0;

	/**
	 * Any nonzero state selects everything, so selected values become equal to itemCount and
	 * bytes.
	 */
	public void setSelected(int selectState){
		if(selectState == 0){ // all unSelect
			selectedItems = 0;
			selectedBytes = 0;
		}else{
			selectedItems = itemCount;
			selectedBytes = bytes;
		}
	}

	/**
	 * Leaves fileCount as it is; use addCountsWithFiles to add to it.
	 */
	public void addCounts(long bytes, int count) {
		this.bytes += bytes;
		this.itemCount += count;
	}

	public void addCountsWithFiles(long bytes, int itemCount, int fileCount) {
		this.bytes += bytes;
		this.itemCount += itemCount;
		this.fileCount += fileCount;
	}

	/**
	 * Joins the value and unit parts with no space between them; unit is passed to the formatter
	 * unchanged.
	 */
	public String formatBytes(int unit) {
		String[] parts = SizeFormatter.formatSizeParts(bytes,unit);
		return parts[0] + parts[1];
	}

	public String formatSelectedBytes(int unit) {
		String[] parts = SizeFormatter.formatSizeParts(selectedBytes,unit);
		return parts[0] + parts[1];
	}

}
