/*
 * Serializable holder of a user's details: login name, session id, system name, phone, an extra
 * string and a numeric id, with accessors and a toString that prints them all.
 */
package unnamed;

import java.io.Serializable;

public final class UserBean implements Serializable {


	private String loginName;
	private String sessionId;
	private String systemName;
	private String phone;
	/**
	 * Has a setter but no getter, so within this class only toString reads it.
	 */
	private String ext;
	/**
	 * 0 until setId is called.
	 */
	private int id;
	
	public final String getLoginName() {
		return loginName;
	}
	public final void setId(int id) {
		this.id = id;
	}
	
	public final void setExt(String ext) {
		this.ext = ext;
	}
	public final String getSessionId() {
		return sessionId;
	}
	public final void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public final String getSystemName() {
		return systemName;
	}
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public final int getId() {
		return id;
	}
	public final void setSystemName(String systemName) {
		this.systemName = systemName;
	}
	public final String getPhone() {
		return phone;
	}
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	@Override
	public final String toString() {
		return "User [loginname=" + loginName + ", sessionid=" + sessionId + ", systemname="
				+ systemName + ", phone=" + phone + ", ext=" + ext + ", id=" + id + "]";
	}
	
	
	
}
