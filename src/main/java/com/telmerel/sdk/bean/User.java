/*
 * Plain holder for the account a login returns. systemname and ext have setters only, so nothing
 * in this type reads them back.
 */
package com.telmerel.sdk.bean;

public class User {
	private int id;
	private String loginname, sessionid, systemname, phone, ext;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setSystemname(String systemname) {
		this.systemname = systemname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
