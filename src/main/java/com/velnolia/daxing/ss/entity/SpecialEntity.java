/*
 * Read-only triple of an int type, a name and a double avgvalue, with getters only.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 商家个性化评价的平均值
 */
public class SpecialEntity {

	private int type;
	private String name;
	private double avgvalue;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public double getAvgvalue() {
		return avgvalue;
	}

}
