/*
 * Holds one bookmark's title, URL, optional favicon bytes and an integer type that starts at 0;
 * being Serializable, it can be put into an Intent or Bundle.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import java.io.Serializable;

public class BookmarkItem implements Serializable {
	private String title;
	private String url;
	private byte[] favicon;
	private int type = 0;

	public BookmarkItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public BookmarkItem(String url) {
		// The URL doubles as the title.
		this(url, url);
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setFavicon(byte[] favicon) {
		this.favicon = favicon;
	}

	public byte[] getFavicon() {
		return favicon;
	}

	@Override
	public String toString() {
		return "bookmark url=" + url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
