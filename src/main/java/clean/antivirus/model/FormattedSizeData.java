package clean.antivirus.model;

/**
 * A FormattedSize that also carries a single value/unit pair (filled by SizeSummary.formatMemory)
 * and gives each size as one text, number and unit joined with no space.
 */
public class FormattedSizeData extends FormattedSize {
	public String value;
	public String unit;

	public String getSizeText() {
		return sizeValue + sizeUnit;
	}

	public String getSelectedSizeText() {
		return selectedValue + selectedUnit;
	}
}
