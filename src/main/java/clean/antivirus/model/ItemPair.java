/*
 * Two Detail records of name, count and ratio with an index, and optionally an extra int and a
 * label.
 */
package clean.antivirus.model;

public class ItemPair {

	public int index;
	public int extra;
	public String label;
	
	public ItemPair(Detail d1, Detail d2, int index, int extra, String label){
		// The shorter constructor runs first; built with it alone, extra stays 0 and label stays
		// null.
		this(d1, d2, index);
		this.extra = extra;
		this.label = label;
	}
	
	public ItemPair(Detail d1, Detail d2, int index){
		this.first = d1;
		this.second = d2;
		this.index = index;
	}
	public Detail first;
	public Detail second;
	
	public static class Detail{
		
		public String name;
		public int count;
		public float ratio;
		
		public Detail(String name, int count, float ratio) {
			this.name = name;
			this.count = count;
			this.ratio = ratio;
		}
		
	}
	
}
