/*
 * One frequently used clue category, holding its own id, the category id, its name, a deletable
 * flag and the owning ic_id; the accessors pass values through unchanged.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

public class CommonClasses implements Serializable{

	private static final long serialVersionUID = 7578729289456993770L;
	
	
	private int _id;				//自动生成
	private int cid;				//常用线索类别的ID
	private String cc_name;			//线索类别名称
	/**
	 * Only 0 and 1 carry meaning per the note, and nothing here rejects other values, so callers
	 * decide how to treat them.
	 */
	private int cc_deletable;		//判断该项是否可以删除  0-表示不能删除   1-表示可以删除
	/**
	 * Defaults to 0, which per the note marks system-added data, so an object whose ic_id is never
	 * set looks system-owned.
	 */
	private int ic_id;				//关联的IC卡游走人员的ID号  如果等于0  则表示是系统自动添加的数据，则不关联具体的IC人员   
									//					如果大于0 ， 则表示该数据为该IC人员自己添加的 ，该类别属于个人的常用线索类别

	
	

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getCc_deletable() {
		return cc_deletable;
	}

	public void setCc_deletable(int cc_deletable) {
		this.cc_deletable = cc_deletable;
	}

	public int getIc_id() {
		return ic_id;
	}

	public void setIc_id(int ic_id) {
		this.ic_id = ic_id;
	}

	public String getCc_name() {
		return cc_name;
	}

	public void setCc_name(String cc_name) {
		this.cc_name = cc_name;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	@Override
	public String toString() {
		return "CommonClasses [_id=" + _id + ", cid=" + cid + ", cc_name="
				+ cc_name + ", cc_deletable=" + cc_deletable + ", ic_id="
				+ ic_id + "]";
	}

	
}
