/*
 * Mutable serializable bean for one category row, built either empty through the no-argument
 * constructor and then filled by setters, or in one step through the nine-argument constructor. No
 * value is checked, so any consistency among parentid, path, lft and rgt is kept only by whoever
 * fills them.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 商户分类实体类
 */
public class SellerClass implements Serializable {

	private static final long serialVersionUID = 3687379261219247772L;

	private int cid;
	private String name;
	private int parentid;
	private String path;
	private int lft;
	private int rgt;
	private int sort;
	private int intentFlag;
	private int ic_id;

	public SellerClass() {
		super();
	}

	/**
	 * Arguments are assigned by position, so swapping two int arguments such as lft and rgt
	 * compiles silently and stores them reversed.
	 */
	public SellerClass(int cid, String name, int parentid, String path,
			int lft, int rgt, int sort, int intentFlag, int ic_id) {
		super();
		this.cid = cid;
		this.name = name;
		this.parentid = parentid;
		this.path = path;
		this.lft = lft;
		this.rgt = rgt;
		this.sort = sort;
		this.intentFlag = intentFlag;
		this.ic_id = ic_id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getLft() {
		return lft;
	}

	public int getIc_id() {
		return ic_id;
	}

	public void setIc_id(int ic_id) {
		this.ic_id = ic_id;
	}

	public void setLft(int lft) {
		this.lft = lft;
	}

	public int getIntentFlag() {
		return intentFlag;
	}

	public void setIntentFlag(int intentFlag) {
		this.intentFlag = intentFlag;
	}

	public int getRgt() {
		return rgt;
	}

	public void setRgt(int rgt) {
		this.rgt = rgt;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	@Override
	public String toString() {
		// The result ends with a line break, so printing a List of these puts a newline after each
		// entry, and concatenating one into other text adds a trailing newline.
		return "SellerClass [cid=" + cid + ", name=" + name + ", parentid="
				+ parentid + ", path=" + path + ", lft=" + lft + ", rgt="
				+ rgt + ", sort=" + sort + ", intentFlag=" + intentFlag
				+ ", ic_id=" + ic_id + "]\n";
	}

}
