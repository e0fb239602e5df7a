/*
 * Holds mutable static server address strings and a search status string that the app shares.
 */
package com.torratro.search.client.utils;

public class HttpUrl {

	public static String primaryUrl;
	public static String secondaryUrl;
	public static String tertiaryUrl;
	/**
	 * The array copies the three fields when the class loads, while they are still null, so later
	 * assignments to them do not change it.
	 */
	public static String[] urls = {primaryUrl, secondaryUrl, tertiaryUrl};
	public static String search_status;
}
