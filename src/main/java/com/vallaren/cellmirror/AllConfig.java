package com.vallaren.cellmirror;

/**
 * Settings of the app.
 */
public class AllConfig {

	/**
	 * The location page that the track demo opens with "?lat=..&long=.." or
	 * "?cid=..&lac=..&ccode=..&ncode=..". It points at this machine.
	 */
	public static String Location_Url = "http://localhost:8080/location";
}
