/*
 * Server URLs are built once when the class loads; reassigning SERVERURL later leaves MANAGERURL
 * and GAMEURL unchanged.
 */
package com.renronex.imrich.data;

public class Init {

	/** The setting imrich.server names the host of the game and manager servers. */
	public static String SERVERURL = System.getProperty("imrich.server", "http://127.0.0.1:8765");
	public static String MANAGERURL = SERVERURL + "/manager";
	public static String GAMEURL = SERVERURL + "/game";
}
