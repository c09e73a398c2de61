/*
 * Carries one citizen appeal, holding first- and second-level category names plus the most
 * specific category id, the text, the appealer's id, name and phone, file paths for audio and
 * photo, an address with coordinates, and view and release status. No field is validated, so the
 * formats noted beside each field are conventions that callers must keep themselves.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 群众诉求实体类
 */
public class Demands implements Serializable{

	private static final long serialVersionUID = 4382358253840475852L;

	private int 	id;						//ID
	/**
	 * Stores the category name as text, while appealClassId holds the numeric id, and nothing here
	 * keeps the two in step.
	 */
	private String 	appealFirstClass;		//一级类别（格式为:环境，园林等）
	private String 	appealSecondClass;		//二级类别（格式为:马路破损，树木高易折断等）
	private String 	appealContent;			//问题描述（格式为:中文）
	private int 	appealerID;				//诉求人员ID（格式为:int）
	private String 	appealerName;			//名字  姓名
	/**
	 * A String, so leading zeros are kept; nothing here checks that it holds only digits.
	 */
	private String 	appealerTel;			//联系方式（格式为:数字）
	/**
	 * Stays null until setAppealAudio is called.
	 */
	private String 	appealAudio;			//语音（绝对路径）
	private String 	appealPhoto;			//图片（绝对路径）
	private String 	appealerAddress;		//地址（位置）（格式为:中文）
	/**
	 * Longitude and latitude are kept as strings, so callers must parse them before any numeric
	 * use and handle null or non-numeric values.
	 */
	private String  lng;					//所在经度
	private String  lat;					//所在纬度
	/**
	 * Defaults to 0, the not-viewed value, for a new object.
	 */
	private int 	audit;					//是否已查看（0：未查看、1：已查看）
	/**
	 * A String, unlike the int audit, so it holds whatever text the caller stores; it starts as
	 * null rather than any false value.
	 */
	private String 	hasReleased;  			//是否已发布
	private String 	createtime;				//发起时间
	private int 	appealClassId; 			//最小的诉求类别ID 如果有一级类别，也有二级类别 则问题拿二级类别的ID  如果只是有一级，那么就拿一级的ID
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppealFirstClass() {
		return appealFirstClass;
	}

	public void setAppealFirstClass(String appealFirstClass) {
		this.appealFirstClass = appealFirstClass;
	}

	public String getAppealSecondClass() {
		return appealSecondClass;
	}

	public void setAppealSecondClass(String appealSecondClass) {
		this.appealSecondClass = appealSecondClass;
	}

	public String getAppealContent() {
		return appealContent;
	}

	public String getAppealerAddress() {
		return appealerAddress;
	}

	public void setAppealerAddress(String appealerAddress) {
		this.appealerAddress = appealerAddress;
	}

	public void setAppealContent(String appealContent) {
		this.appealContent = appealContent;
	}

	public int getAppealerID() {
		return appealerID;
	}

	public void setAppealerID(int appealerID) {
		this.appealerID = appealerID;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public String getAppealerName() {
		return appealerName;
	}

	public void setAppealerName(String appealerName) {
		this.appealerName = appealerName;
	}

	public String getAppealerTel() {
		return appealerTel;
	}

	public void setAppealerTel(String appealerTel) {
		this.appealerTel = appealerTel;
	}

	public String getAppealAudio() {
		return appealAudio;
	}

	public void setAppealAudio(String appealAudio) {
		this.appealAudio = appealAudio;
	}

	public String getAppealPhoto() {
		return appealPhoto;
	}

	public void setAppealPhoto(String appealPhoto) {
		this.appealPhoto = appealPhoto;
	}

	public int getAppealClassId() {
		return appealClassId;
	}

	public void setAppealClassId(int appealClassId) {
		this.appealClassId = appealClassId;
	}

	public String getHasReleased() {
		return hasReleased;
	}

	public void setHasReleased(String hasReleased) {
		this.hasReleased = hasReleased;
	}

	@Override
	public String toString() {
		// The label reads "Appeal" instead of the class name, and every field is printed,
		// including the phone number and the file paths.
		return "Appeal [id=" + id + ", appealClassId=" + appealClassId
				+ ", appealFirstClass=" + appealFirstClass
				+ ", appealSecondClass=" + appealSecondClass
				+ ", appealContent=" + appealContent + ", appealerID="
				+ appealerID + ", appealerName=" + appealerName
				+ ", appealerTel=" + appealerTel + ", appealAudio="
				+ appealAudio + ", appealPhoto=" + appealPhoto
				+ ", appealerAddress=" + appealerAddress + ", lng=" + lng
				+ ", lat=" + lat + ", audit=" + audit + ", hasReleased="
				+ hasReleased + ", createtime=" + createtime + "]";
	}
	
}
