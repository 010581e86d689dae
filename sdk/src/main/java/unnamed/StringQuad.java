/*
 * Serializable container of four string slots with getters and setters and no other logic; the
 * caller decides what each slot means, and all start as null.
 */
package unnamed;

import java.io.Serializable;

public final class StringQuad implements Serializable {
	
	private String first;
	private String second;
	private String third;
	private String fourth;
	public final String getFourth() {
		return fourth;
	}
	public final void setFourth(String fourth) {
		this.fourth = fourth;
	}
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
