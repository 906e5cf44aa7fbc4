/*
 * Carries one string, fixed at construction, to event subscribers.
 */
package com.eltaro.app.JS.bean;

/**
 * EventBus event; "message" tells subscribers that new messages were stored.
 */
public class FirstEvent {
	private String mMsg;

	public FirstEvent(String msg) {
		mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
