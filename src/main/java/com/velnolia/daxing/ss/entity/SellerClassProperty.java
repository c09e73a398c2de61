/*
 * Holds an int pid, cid and type and a name; cid can only be set, and the others can be read and
 * written. Individuations wraps one of these with a value.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 商家分类的评价属性实体类
 */
public class SellerClassProperty {

	private int pid;
	private int cid;
	private String name;
	private int type;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
