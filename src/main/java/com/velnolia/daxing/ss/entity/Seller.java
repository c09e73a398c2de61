/*
 * Serializable, mutable record of one business: ids, account and password, profile text, location
 * as lng, lat and geohash strings, contact strings, timestamps, counters and int status flags,
 * with a getter and setter per field except scope. getShareMessage is the only method that
 * combines fields, building the text used when the business is shared.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 商家实体类
 */
public class Seller implements Serializable {

	/**
	 * Fixed at 1 so instances serialized before a compatible field change still deserialize;
	 * fields added since then take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int sid;
	private int uid;
	private String account;
	private String name;
	private String password;
	private String avatar;
	private String intro;
	private int aid;
	private int cid;
	private String address;
	/**
	 * lng and lat are strings that callers must parse, and geohash is stored beside them without
	 * being derived from them here.
	 */
	private String lng;
	private String lat;
	private String geohash;
	private String traffic;
	private String tradetime;
	private String tags;
	private String tel;
	private String email;
	private String fax;
	/**
	 * createtime and modifytime are strings that are never parsed or compared here.
	 */
	private String createtime;
	private String modifytime;
	/**
	 * The counters and averages are ints, so any fractional average must be reduced to a whole
	 * number before it is set.
	 */
	private int collectcount;
	private int commentcount;
	private int avetotalpoint;
	private int aveconsume;
	private int status;
	private int audit;
	private int valid;
	/**
	 * isCollected and isReleased are ints rather than booleans, and the class gives no meaning to
	 * particular values.
	 */
	private int isCollected;
	private int isReleased;
	/**
	 * scope has a getter but no setter, so nothing in this class assigns it, and it stays 0.0
	 * unless written some other way.
	 */
	private double scope;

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getGeohash() {
		return geohash;
	}

	public void setGeohash(String geohash) {
		this.geohash = geohash;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getTradetime() {
		return tradetime;
	}

	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public int getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(int collectcount) {
		this.collectcount = collectcount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getAvetotalpoint() {
		return avetotalpoint;
	}

	public void setAvetotalpoint(int avetotalpoint) {
		this.avetotalpoint = avetotalpoint;
	}

	public int getAveconsume() {
		return aveconsume;
	}

	public void setAveconsume(int aveconsume) {
		this.aveconsume = aveconsume;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	public int getIsReleased() {
		return isReleased;
	}

	public void setIsReleased(int isReleased) {
		this.isReleased = isReleased;
	}

	public double getScope() {
		return scope;
	}

	/**
	 * 分享商家时的文字
	 */
	public String getShareMessage(String className) {
		// String concatenation prints a null field as the text null. For example, name A,
		// className B, address C and tel D give A（B） on the first line, then 地址：C and 电话：D on
		// their own lines.
		return name + "（" + className + "）\n地址：" + address + "\n电话：" + tel;
	}

}
