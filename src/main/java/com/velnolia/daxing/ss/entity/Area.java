/*
 * Holds aid, name, parentid, path, lft, rgt and sort; only aid and name can be read back, and the
 * other five can only be written through setters.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 区域实体类
 */
public class Area {

	private int aid;
	private String name;
	private int parentid;
	private String path;
	private int lft;
	private int rgt;
	private int sort;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLft(int lft) {
		this.lft = lft;
	}

	public void setRgt(int rgt) {
		this.rgt = rgt;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
