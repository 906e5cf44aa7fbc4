/*
 * Holds a contact's display name and number, fixed at construction with no setters.
 */
package com.eltaro.app.JS.bean;

/**
 * One phone contact: its display name and number.
 */
public class ContactBean {
	private String desplayName;
	private String phoneNum;

	public ContactBean(String desplayName, String phoneNum) {
		this.desplayName = desplayName;
		this.phoneNum = phoneNum;
	}

	public String getDesplayName() {
		return desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
