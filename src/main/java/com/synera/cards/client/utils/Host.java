package com.synera.cards.client.utils;

/**
 * Server addresses. The values here are the built-in defaults; MApplication replaces them from the
 * "debugconfig" preferences (baseurl, clientbaseurl, baseloginurl) at process start.
 */
public class Host {
	// server root, ends in '/'
	public static String url_no = "http://localhost:8080/";
	// JSON API base
	public static String url = url_no + "clientjson";
	// url_no without its last character
	public static String url_nos = url_no.substring(0, url_no.length() - 1);
	public static String url_app = url_no + "app";
	// web client root
	public static String url_client = url_no + "webclient/";
	// login site root
	public static String app_user_url = url_no + "user/";
	public static String new_account_url = app_user_url + "register";
	public static String forgot_pass_url = app_user_url + "forgotpassword";
	// OneID client id
	public static String oneId = "cards-client";

	public static String getForgotUrl() {
		return forgot_pass_url;
	}
}
