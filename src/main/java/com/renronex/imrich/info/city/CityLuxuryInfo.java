/*
 * Client fills the instance fields through Utils from replies 323 and 324. Utils skips static
 * fields, so luxuryCount, luxuryName and npcName are set only by code that assigns them directly.
 */
package com.renronex.imrich.info.city;

import java.util.Map;

/** The luxury market of the price and sell replies. Times are in seconds. */
public class CityLuxuryInfo {

	/** The item count, item and NPC of the sale in progress, for the sellback messages. */
	public static String luxuryCount;
	public static String luxuryName;
	public static String npcName;

	/**
	 * Utils turns each key into an Integer because of the declared key type, and builds a
	 * PriceInfo for each value: {"3":{...}} maps 3 to a PriceInfo.
	 */
	private Map<Integer, PriceInfo> transprice;
	private int getCoin;
	private int sellplustime;
	private int npc;
	private int updatetime;

	/**
	 * Each field is filled with getInt from the entry of the same name, and a missing one stays 0.
	 */
	public static class PriceInfo {
		public int num;
		public int max;
		public int min;
		public int price;
	}

	public Map<Integer, PriceInfo> getTransprice() {
		return transprice;
	}

	public int getGetCoin() {
		return getCoin;
	}

	public int getSellplustime() {
		return sellplustime;
	}

	public int getNpc() {
		return npc;
	}

	public int getUpdatetime() {
		return updatetime;
	}
}
