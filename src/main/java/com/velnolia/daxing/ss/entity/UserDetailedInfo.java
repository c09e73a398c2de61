/*
 * Stores a single set of profile strings in static fields, so the whole process holds one set no
 * matter how many instances exist. The instance getters and setters read and write those shared
 * statics: a value set through one instance is seen through every other instance and through
 * direct class access, and creating a new instance resets nothing. Each field starts null until
 * set, and unlike the other entities this class is not Serializable, which would not carry static
 * fields anyway.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 用户的实体类
 */
public class UserDetailedInfo {

	/**
	 * 用户ID
	 */
	public static String userID;
	/**
	 * 昵称
	 */
	public static String nickname;
	/**
	 * 性别
	 */
	public static String sex;
	/**
	 * 联系电话
	 */
	public static String phone;
	/**
	 * 邮箱
	 */
	public static String mail;
	/**
	 * 工作地址
	 */
	public static String work_address;
	/**
	 * 家庭地址
	 */
	public static String home_address;
	/**
	 * 头像
	 */
	public static String icon;
	/**
	 * 第三方ID
	 */
	public static String otherid;
	/**
	 * 第三方类型
	 */
	public static String othertype;
	/**
	 * 生日
	 */
	public static String birthday;
	/**
	 * 职业
	 */
	public static String vocation;
	/**
	 * 院校
	 */
	public static String college;
	/**
	 * 专业
	 */
	public static String specific;

	/**
	 * Despite being an instance method, this returns the shared static value, which may have been
	 * written by another instance or by assigning UserDetailedInfo.userID directly.
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Writes through the class name because the field is static; clearing the stored profile means
	 * setting each of the fourteen fields back to null one by one.
	 */
	public void setUserID(String userID) {
		UserDetailedInfo.userID = userID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		UserDetailedInfo.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		UserDetailedInfo.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		UserDetailedInfo.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		UserDetailedInfo.mail = mail;
	}

	public String getWork_address() {
		return work_address;
	}

	public void setWork_address(String work_address) {
		UserDetailedInfo.work_address = work_address;
	}

	public String getHome_address() {
		return home_address;
	}

	public void setHome_address(String home_address) {
		UserDetailedInfo.home_address = home_address;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		UserDetailedInfo.icon = icon;
	}

	public String getOtherid() {
		return otherid;
	}

	public void setOtherid(String otherid) {
		UserDetailedInfo.otherid = otherid;
	}

	public String getOthertype() {
		return othertype;
	}

	public void setOthertype(String othertype) {
		UserDetailedInfo.othertype = othertype;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		UserDetailedInfo.birthday = birthday;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		UserDetailedInfo.vocation = vocation;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		UserDetailedInfo.college = college;
	}

	public String getSpecific() {
		return specific;
	}

	public void setSpecific(String specific) {
		UserDetailedInfo.specific = specific;
	}

}
