/*
 * Wraps a list of Seller under the field sellers; it is null until filled.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 商家查询的返回结果
 */
public class SellerResult {

	private List<Seller> sellers;

	public List<Seller> getSellers() {
		return sellers;
	}

}
