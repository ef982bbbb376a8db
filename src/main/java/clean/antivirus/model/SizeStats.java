/*
 * Count and byte totals, including selected ones, as filled by FileList.computeStats; format
 * splits both sizes into value and unit strings.
 */
package clean.antivirus.model;

import clean.antivirus.util.SizeFormatter;

public class SizeStats {
	public int count = 0;
	public long totalSize = 0;
	public int selectedCount = 0;
	public long selectedSize = 0;
	
	/**
	 * The same dp is passed to the formatter for both sizes.
	 */
	public FormattedSize format(int dp){
		FormattedSize s = new FormattedSize();
		String[] ps = SizeFormatter.formatSizeParts(totalSize,dp);
		s.sizeValue = ps[0];
		s.sizeUnit = ps[1];
		ps = SizeFormatter.formatSizeParts(selectedSize,dp);
		s.selectedValue = ps[0];
		s.selectedUnit = ps[1];
		return s;
	}
}
