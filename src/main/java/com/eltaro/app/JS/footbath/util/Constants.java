/*
 * Holds three string constants for a third-party sign-in: an app key, a redirect URL and a
 * comma-separated permission scope. Interface fields are implicitly public static final.
 */
package com.eltaro.app.JS.footbath.util;

/**
 * 描述：常量类
 */
public interface Constants {

	String APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";

	String REDIRECT_URL = "http://www.vendor.example/jishidown.html";

	String SCOPE = "email,"
			+ "direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,"
			+ "statuses_to_me_read,follow_app_official_microblog,"
			+ "invitation_write";
}
