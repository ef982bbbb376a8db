/*
 * Display strings for a total size and a selected size, each split into number and unit, as filled
 * by SizeStats.format.
 */
package clean.antivirus.model;

public class FormattedSize {
	public String sizeValue;
	public String sizeUnit;
	public String selectedValue;
	public String selectedUnit;
}
