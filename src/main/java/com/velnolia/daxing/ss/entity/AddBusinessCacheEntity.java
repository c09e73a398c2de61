/*
 * Mutable holder for a business entry's name, category, address, phone and list of picture
 * strings, each read and written through a plain getter and setter. All fields start null,
 * including the list, so readers must check before iterating.
 */
package com.velnolia.daxing.ss.entity;

import java.util.List;

/**
 * 发布商家的本地缓存实体类（以JSON存入缓存表）
 */
public class AddBusinessCacheEntity {

	private String businessName;
	private String businessCategory;
	private String businessAdd;
	private String businessPhone;
	private List<String> businessPicList;

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessCategory() {
		return businessCategory;
	}

	public void setBusinessCategory(String businessCategory) {
		this.businessCategory = businessCategory;
	}

	public String getBusinessAdd() {
		return businessAdd;
	}

	public void setBusinessAdd(String businessAdd) {
		this.businessAdd = businessAdd;
	}

	public String getBusinessPhone() {
		return businessPhone;
	}

	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}

	public List<String> getBusinessPicList() {
		return businessPicList;
	}

	/**
	 * The list reference is stored as given, so changes the caller makes to it later show through
	 * this object.
	 */
	public void setBusinessPicList(List<String> businessPicList) {
		this.businessPicList = businessPicList;
	}

}
