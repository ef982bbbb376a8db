package clean.antivirus.model;

import clean.antivirus.util.SizeFormatter;

public class SizeSummary {
	public long size = 0;
	public long selectedSize = 0;
	
	/**
	 * Same steps as SizeStats.format, but the result goes into a FormattedSizeData.
	 */
	public FormattedSizeData format(int dp){
		FormattedSizeData s = new FormattedSizeData();
		String[] ps = SizeFormatter.formatSizeParts(size,dp);
		s.sizeValue = ps[0];
		s.sizeUnit = ps[1];
		ps = SizeFormatter.formatSizeParts(selectedSize,dp);
		s.selectedValue = ps[0];
		s.selectedUnit = ps[1];
		return s;
	}

	/**
	 * The memory total as one value/unit pair, with the other fields filled as by format.
	 */
	public FormattedSizeData formatMemory(int dp){
		FormattedSizeData s = format(dp);
		s.value = s.sizeValue;
		s.unit = s.sizeUnit;
		return s;
	}
}
