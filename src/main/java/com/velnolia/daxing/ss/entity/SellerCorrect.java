/*
 * Mutable serializable bean holding integer identifiers plus free-text name, contact, location and
 * time fields for one submitted record. Setters store values exactly as given, so null or empty
 * strings and unparsed coordinate or time text pass through unchanged. Neither equals nor hashCode
 * is overridden, so two instances with the same sctid still count as distinct in sets and maps.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 商家信息修改
 */
public class SellerCorrect implements Serializable {

	/**
	 * Fixed serial version identifier; keeping it lets previously serialized instances still
	 * deserialize after compatible field changes, and changing it makes old streams fail to load.
	 */
	private static final long serialVersionUID = 8762367989938990773L;

	private int sctid;
	private int sid;
	private int uid;
	private String sct_name;
	private int aid;
	private String sct_address;
	/**
	 * Coordinates are held as one string rather than numbers, so how the two values are separated
	 * and ordered depends on the caller's format.
	 */
	private String sct_coord;
	private String sct_traffic;
	private String sct_tradetime;
	private String sct_feature;
	private String sct_mobile;
	private String sct_phone;
	private String sct_email;
	private String sct_fax;
	/**
	 * Creation time is plain text that this class never fills itself, so it stays null until a
	 * setter assigns it.
	 */
	private String sct_createtime;

	public int getSctid() {
		return sctid;
	}

	public void setSctid(int sctid) {
		this.sctid = sctid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSct_name() {
		return sct_name;
	}

	public void setSct_name(String sct_name) {
		this.sct_name = sct_name;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getSct_address() {
		return sct_address;
	}

	public void setSct_address(String sct_address) {
		this.sct_address = sct_address;
	}

	public String getSct_coord() {
		return sct_coord;
	}

	public void setSct_coord(String sct_coord) {
		this.sct_coord = sct_coord;
	}

	public String getSct_traffic() {
		return sct_traffic;
	}

	public void setSct_traffic(String sct_traffic) {
		this.sct_traffic = sct_traffic;
	}

	public String getSct_tradetime() {
		return sct_tradetime;
	}

	public void setSct_tradetime(String sct_tradetime) {
		this.sct_tradetime = sct_tradetime;
	}

	public String getSct_feature() {
		return sct_feature;
	}

	public void setSct_feature(String sct_feature) {
		this.sct_feature = sct_feature;
	}

	public String getSct_mobile() {
		return sct_mobile;
	}

	public void setSct_mobile(String sct_mobile) {
		this.sct_mobile = sct_mobile;
	}

	public String getSct_phone() {
		return sct_phone;
	}

	public void setSct_phone(String sct_phone) {
		this.sct_phone = sct_phone;
	}

	public String getSct_email() {
		return sct_email;
	}

	public void setSct_email(String sct_email) {
		this.sct_email = sct_email;
	}

	public String getSct_fax() {
		return sct_fax;
	}

	public void setSct_fax(String sct_fax) {
		this.sct_fax = sct_fax;
	}

	public String getSct_createtime() {
		return sct_createtime;
	}

	public void setSct_createtime(String sct_createtime) {
		this.sct_createtime = sct_createtime;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order with null strings shown as "null"; unlike
		// SellerClass, no trailing line break is appended.
		return "SellerCorrect [sctid=" + sctid + ", sid=" + sid + ", uid="
				+ uid + ", sct_name=" + sct_name + ", aid=" + aid
				+ ", sct_address=" + sct_address + ", sct_coord=" + sct_coord
				+ ", sct_traffic=" + sct_traffic + ", sct_tradetime="
				+ sct_tradetime + ", sct_feature=" + sct_feature
				+ ", sct_mobile=" + sct_mobile + ", sct_phone=" + sct_phone
				+ ", sct_email=" + sct_email + ", sct_fax=" + sct_fax
				+ ", sct_createtime=" + sct_createtime + "]";
	}

}
