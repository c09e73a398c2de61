/*
 * Pairs one SellerClassProperty with an int value; SellerCommont holds an array of these pairs.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 个性化评价（评价属性及其分值）
 */
public class Individuations {

	private SellerClassProperty property;
	private int value;

	public SellerClassProperty getProperty() {
		return property;
	}

	public void setProperty(SellerClassProperty property) {
		this.property = property;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
