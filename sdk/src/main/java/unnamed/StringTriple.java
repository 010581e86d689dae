/*
 * Serializable three-slot counterpart of StringQuad: three string fields with getters and setters,
 * all null until set.
 */
package unnamed;

import java.io.Serializable;

public final class StringTriple implements Serializable {
	
	private String first;
	private String second;
	private String third;
	public final String getFirst() {
		return first;
	}
	public final void setFirst(String first) {
		this.first = first;
	}
	public final String getSecond() {
		return second;
	}
	public final void setSecond(String second) {
		this.second = second;
	}
	public final String getThird() {
		return third;
	}
	public final void setThird(String third) {
		this.third = third;
	}
	
	

	
}
