/*
 * Write-only pair of sid and cid; neither has a getter.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 商家与分类的关系实体类
 */
public class SellerClassRelation {

	private int sid;
	private int cid;

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

}
