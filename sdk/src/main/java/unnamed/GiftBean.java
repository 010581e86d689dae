/*
 * Serializable holder for a gift entry: an image URL, a name, a detail text and a numeric id, with
 * plain accessors and a toString listing all four.
 */
package unnamed;

import java.io.Serializable;

public final class GiftBean implements Serializable {

	
	private String imUrl;
	
	private String name;
	
	private String detail;
	
	/**
	 * Starts at 0 until setId is called, while the string fields start as null.
	 */
	private int id;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setImUrl(String imUrl) {
		this.imUrl = imUrl;
	}
	public final String getImUrl() {
		return imUrl;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getName() {
		return name;
	}
	public final void setDetail(String detail) {
		this.detail = detail;
	}
	public final String getDetail() {
		return detail;
	}
	
	@Override
	public final String toString() {
		return "GiftBean [im_url=" + imUrl + ", name=" + name + ", detail=" + detail + ", id=" + id + "]";
	}
	
}
