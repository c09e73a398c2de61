/*
 * Serializable, mutable user record: every field has a matching getter and setter, and no method
 * combines or checks them. The fields cover identity and login strings, profile text, contact
 * details with int verification flags, work and life locations each kept as lng, lat and address
 * strings, registration and login times, and per-user counters. All ints start at 0 and all
 * strings at null until set.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class User implements Serializable {

	/**
	 * Held at 1 so serialized users stay readable after compatible field changes; fields missing
	 * from a stream keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private String account;
	private String password;
	private String username;
	private String realname;
	private String avatar;
	/**
	 * sex is an int, and the class gives no meaning to its values, so readers must agree with
	 * whoever sets it.
	 */
	private int sex;
	private String mobile;
	/**
	 * verifymobile and verifyemail are ints, not booleans, and are stored apart from mobile and
	 * email, so setting mobile or email leaves them unchanged.
	 */
	private int verifymobile;
	private String phone;
	private String email;
	private int verifyemail;
	/**
	 * The work and life locations each store lng and lat as strings beside a free-text address,
	 * and nothing here keeps the three in step.
	 */
	private String worklng;
	private String worklat;
	private String workaddress;
	private String lifelng;
	private String lifelat;
	private String lifeaddress;
	/**
	 * birthday is a plain string and is not validated or parsed here.
	 */
	private String birthday;
	private String address;
	private String industry;
	private String hobby;
	private String school;
	private String signature;
	/**
	 * registime and logintime are strings too, so ordering them needs parsing by the caller.
	 */
	private String registime;
	private String logintime;
	/**
	 * close is an int flag with no behaviour attached in this class.
	 */
	private int close;
	/**
	 * The counters are independent ints; nothing here increments them or checks them against any
	 * list, so they change only through their setters.
	 */
	private int collectNum;
	private int releaseSellerNum;
	private int appealNum;
	private int reportNum;
	private int complaintNum;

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getVerifymobile() {
		return verifymobile;
	}

	public void setVerifymobile(int verifymobile) {
		this.verifymobile = verifymobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getVerifyemail() {
		return verifyemail;
	}

	public void setVerifyemail(int verifyemail) {
		this.verifyemail = verifyemail;
	}

	public String getWorklng() {
		return worklng;
	}

	public void setWorklng(String worklng) {
		this.worklng = worklng;
	}

	public String getWorklat() {
		return worklat;
	}

	public void setWorklat(String worklat) {
		this.worklat = worklat;
	}

	public String getWorkaddress() {
		return workaddress;
	}

	public void setWorkaddress(String workaddress) {
		this.workaddress = workaddress;
	}

	public String getLifelng() {
		return lifelng;
	}

	public void setLifelng(String lifelng) {
		this.lifelng = lifelng;
	}

	public String getLifelat() {
		return lifelat;
	}

	public void setLifelat(String lifelat) {
		this.lifelat = lifelat;
	}

	public String getLifeaddress() {
		return lifeaddress;
	}

	public void setLifeaddress(String lifeaddress) {
		this.lifeaddress = lifeaddress;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getRegistime() {
		return registime;
	}

	public void setRegistime(String registime) {
		this.registime = registime;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public int getClose() {
		return close;
	}

	public void setClose(int close) {
		this.close = close;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getReleaseSellerNum() {
		return releaseSellerNum;
	}

	public void setReleaseSellerNum(int releaseSellerNum) {
		this.releaseSellerNum = releaseSellerNum;
	}

	public int getAppealNum() {
		return appealNum;
	}

	public void setAppealNum(int appealNum) {
		this.appealNum = appealNum;
	}

	public int getReportNum() {
		return reportNum;
	}

	public void setReportNum(int reportNum) {
		this.reportNum = reportNum;
	}

	public int getComplaintNum() {
		return complaintNum;
	}

	public void setComplaintNum(int complaintNum) {
		this.complaintNum = complaintNum;
	}

}
