/*
 * Utils fills the nested Player recursively from the reply's playerinfo object, reading userid and
 * serverid as ints.
 */
package com.renronex.imrich.info;

/** The player of the game login's reply. */
public class PlayerInfo {

	public Player playerinfo;

	public static class Player {
		private int userid;
		private int serverid;

		public int getUserid() {
			return userid;
		}

		public int getServerid() {
			return serverid;
		}
	}
}
