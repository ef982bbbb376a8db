/*
 * Plain holder pairing a code, a target class and flags with optional extra text, size and scale;
 * all fields are public and filled by the constructors.
 */
package clean.antivirus.adapter;

class TabInfo {
	public int code;
	public TabExtra extra;
	public Class target;
	public int flags;
	
	public TabInfo(int code, TabExtra extra, Class target, int flags) {
		super();
		this.code = code;
		this.extra = extra;
		this.target = target;
		this.flags = flags;
	}

	static class TabExtra {
		public String text;
		public int size;
		public float scale;
		
		public TabExtra(String text, int size, float scale) {
			this.text = text;
			this.size = size;
			this.scale = scale;
		}
	}
}
