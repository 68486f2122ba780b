/*
 * Utils fills these private fields by name from the manager server's GetPurchaseInfo reply body.
 */
package com.renronex.imrich.info;

import java.util.ArrayList;
import java.util.HashMap;

/** What the manager server sells: the items, the coin rate and its bonus ranges. */
public class PurchaseInfo {

	private String tel;
	/**
	 * Utils fills this field and extraCfg through toJava. Objects in smsPay become maps of string
	 * values, and every number in extraCfg becomes a Double, so [0, 100, 0.1] reads as [0.0,
	 * 100.0, 0.1].
	 */
	private ArrayList<HashMap<Object, String>> smsPay;
	/** Each entry is [min, max, rate]. */
	private ArrayList<ArrayList<Double>> extraCfg;
	private double purRare;

	public String getTel() {
		return tel;
	}

	public ArrayList<HashMap<Object, String>> getSmsPay() {
		return smsPay;
	}

	public ArrayList<ArrayList<Double>> getExtraCfg() {
		return extraCfg;
	}

	public double getPurRare() {
		return purRare;
	}
}
