/*
 * Mutable record for one scanned entry. The name is set only at construction; path, state and
 * timestamp have setters, and the byte counter is replaced with setBytesDone or grown with
 * addBytesDone.
 */
package clean.antivirus.model;

public class ScanItem {

	private String name;
	private String path;
	private long bytesDone = 0;
	private int total = 0;
	private int failed = 0;
	private int state = 0;
	private int flags = 0;
	private int priority = 0;
	/**
	 * 0 until setTimestamp is called.
	 */
	private long timestamp = 0l;
	
	public ScanItem() {
	}
	
	public ScanItem(String name) {
		this.name = name;
	}
	
	public ScanItem(String name, String path, int state) {
		this.name = name;
		this.path = path;
		this.state = state;
	}

	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getBytesDone() {
		return bytesDone;
	}

	public void setBytesDone(long bytesDone) {
		this.bytesDone = bytesDone;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Adds to the running total; a negative value lowers it.
	 */
	public void addBytesDone(long bytesDone) {
		this.bytesDone += bytesDone;
	}
	
}
