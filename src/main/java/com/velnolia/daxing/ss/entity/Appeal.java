/*
 * Serializable record of one submission, holding int id, uid and cid and strings for type,
 * classname, content, contact details, coordinates, photo, audio, times and status. Most fields
 * have both accessors, but lng and lat can only be written and audit and message only read.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 民意诉求实体类
 */
public class Appeal implements Serializable {

	/**
	 * Kept at 1 so serialized instances stay readable after compatible field changes; Java
	 * serialization leaves fields that are absent from the stream at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;
	private int cid;
	private String type;
	private String classname;
	private String content;
	private String name;
	private String tel;
	private String address;
	/**
	 * Coordinates are strings, so callers must parse them before any arithmetic.
	 */
	private String lng;
	private String lat;
	private String photo;
	private String audio;
	private String createtime;
	private String audit;
	private String message;
	/**
	 * hasReleased is a String, not a boolean, so callers compare its text.
	 */
	private String hasReleased;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAudit() {
		return audit;
	}

	public String getMessage() {
		return message;
	}

	public String getHasReleased() {
		return hasReleased;
	}

	public void setHasReleased(String hasReleased) {
		this.hasReleased = hasReleased;
	}

}
