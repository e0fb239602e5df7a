/*
 * Holds shared, non-final static values: an app tag, a share text, a first-use key and a speech
 * request code.
 */
package com.torratro.search.client.utils;

public class Definition {

	public static String appTag="&[XiaoBuSearch]";
	public static String shareMessage="Check this out. This is so dope, dude!";

    public static String firstUseFlag="ISFIRSTUSE";

    public static int speechRequestCode=12;
}
