/*
 * Holds one clue report or complaint, covering the reporter's contact details, the target party
 * and product, purchase and incident data, and processing fields such as state, reason and the
 * handling admin. checkInfos picks a rule set from type and returns either the string "true" or
 * the message for the first failed field, so callers compare the result with "true" and show
 * anything else to the user. Only the first problem is reported, and fixing it may expose the
 * next.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

/**
 * 线索举报，线索投诉实体类
 */
public class IC_ReportEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	//线索举报
	public static final int TYPE_REPORT = 1;
	//线索投诉
	public static final int TYPE_COMPLAINT = 0;
	
	private int icid = 0;
	private int uid = 0;				//用户Id
	
	private String name = null;
	private String sex = null;
	private String tel = null;
	
	private String content = null;
	private String demand = null;
	private String time = null;
	
	private String to_name = null;		//举报投诉的对象
	private String to_brand = null;		//商品品牌
	private String to_productname = null;//商品名称
	
	private String to_address = null;
	private String to_lng = null;
	private String to_lat = null;
	private String to_tel = null;
	
	private double money = 0;
	private String buytime = null;
	private String happenedtime = null;
	
	/**
	 * Defaults to 0, which equals TYPE_COMPLAINT, so a new object that never calls setType is
	 * validated by the stricter complaint rules.
	 */
	private int type = 0;           //0:投诉   1:举报
	private int state = 0;
	private String reason = null;
	private int certificate = 0;
	
	private String createtime = null;
	private int adminid = 0;
	private String adminname = null;
	
	/**
	 * Kept as the string "false" rather than a boolean, so comparisons must use string equality.
	 */
	private String isPublished = "false";	//是否已发布
	
	
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	
	//校验填写的信息，全部通过时返回"true"，否则返回提示语
	public String checkInfos() {
		if(type == TYPE_REPORT) {	//举报的情况
			return checkInfoForReport();
		} else if(type == TYPE_COMPLAINT) {	//投诉的情况
			return checkInfoForComplaint();
		} else {
			// Any type other than 1 or 0, for example 2, falls through to a generic prompt to
			// complete the information and never counts as valid.
			return "请完善您的信息";
		}
	}
	
	//线索举报
	private String checkInfoForReport() {
		// Checks run in a fixed order and the first failure returns; unlike a complaint, a report
		// never requires the reporter's name, the product, the brand or any times.
		if (sex == null || sex.trim().equals("")) {
			return "请输入您的性别";
		} else if (tel == null || tel.trim().equals("")) {
			return "请输入您的联系方式";
		} else if(tel.length() < 8) {
			// The length test counts raw characters including spaces: "1234567" has 7 and fails,
			// while " 1234567" has 8 and passes, because only the blank check trims.
			return "请输入真实的联系方式";
		} else if (to_name == null || to_name.trim().equals("")) {
			return "请输入被举报方的名称";
		} else if (to_address == null || to_address.trim().equals("")) {
			return "请输入被举报方的地址";
		} else if (to_address.length() < 5) {
			// A 4-character address fails, and padding spaces count toward the 5.
			return "被举报方的地址信息至少5字";
		} else if(demand == null) {
			// Only null is rejected, so an empty demand string passes this step.
			return "请选择您的要求";
		} else if(content == null || content.trim().equals("")) {
			return "请输入简要描述";
		} else if(content.length() < 30) {
			// The limits use the untrimmed text: 29 characters fail, 30 through 250 pass, and 251
			// fails with the maximum message.
			return "请至少输入30字简要描述内容";
		} else if(content.length() > 250) {
			return "简要描述内容最多输入250字";
		} else {
			return "true";
		}
	}

	//线索投诉
	private String checkInfoForComplaint() {
		// A complaint also requires name, product name, brand, purchase time and incident time.
		// money, to_tel, to_lng and to_lat are not checked by either validation.
		if (name == null || name.trim().equals("")) {
			return "请输入您的姓名";
		} else if (sex == null || sex.trim().equals("")) {
			return "请输入您的性别";
		} else if (tel == null || tel.trim().equals("")) {
			return "请输入您的联系方式";
		} else if(tel.length() < 8) {
			// These contact and address checks repeat the report rules word for word, so changing
			// a limit means changing it in both methods.
			return "请输入真实的联系方式";
		} else if (to_name == null || to_name.trim().equals("")) {
			return "请输入被举报方的名称";
		} else if (to_address == null || to_address.trim().equals("")) {
			return "请输入被举报方的地址";
		} else if (to_address.length() < 5) {
			return "被举报方的地址信息至少5字";
		} else if (to_productname == null || to_productname.trim().equals("")) {
			return "请输入被举报商品的名称";
		} else if (to_brand == null || to_brand.trim().equals("")) {
			return "请输入被举报商品的品牌";
		} else if (buytime == null || buytime.trim().equals("")) {
			// Times are checked only for non-blank text; no date format and no order between
			// purchase and incident is enforced.
			return "请输入购买时间";
		} else if (happenedtime == null || happenedtime.trim().equals("")) {
			return "请输入事发时间";
		} else if(demand == null) {
			return "请选择您的要求";
		} else if(content == null || content.trim().equals("")) {
			return "请输入简要描述";
		} else if(content.length() < 30) {
			return "请至少输入30字简要描述内容";
		} else if(content.length() > 250) {
			return "简要描述内容最多输入250字";
		} else {
			return "true";
		}
	}

	public int getIcid() {
		return icid;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public String getTo_productname() {
		return to_productname;
	}

	public void setTo_productname(String to_productname) {
		this.to_productname = to_productname;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTo_brand() {
		return to_brand;
	}

	public void setTo_brand(String to_brand) {
		this.to_brand = to_brand;
	}

	public String getTo_name() {
		return to_name;
	}

	public void setTo_name(String to_name) {
		this.to_name = to_name;
	}

	public String getTo_address() {
		return to_address;
	}

	public void setTo_address(String to_address) {
		this.to_address = to_address;
	}

	public String getTo_lng() {
		return to_lng;
	}

	public void setTo_lng(String to_lng) {
		this.to_lng = to_lng;
	}

	public String getTo_lat() {
		return to_lat;
	}

	public void setTo_lat(String to_lat) {
		this.to_lat = to_lat;
	}

	public String getTo_tel() {
		return to_tel;
	}

	public void setTo_tel(String to_tel) {
		this.to_tel = to_tel;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

	public String getHappenedtime() {
		return happenedtime;
	}

	public void setHappenedtime(String happenedtime) {
		this.happenedtime = happenedtime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getCertificate() {
		return certificate;
	}

	public void setCertificate(int certificate) {
		this.certificate = certificate;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getAdminid() {
		return adminid;
	}

	public void setAdminid(int adminid) {
		this.adminid = adminid;
	}

	public String getAdminname() {
		return adminname;
	}

	public void setAdminname(String adminname) {
		this.adminname = adminname;
	}

	public String getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(String isPublished) {
		this.isPublished = isPublished;
	}

	@Override
	public String toString() {
		// Prints only the id, type, state and publish flag, and leaves out contact details and
		// content.
		return "IC_ReportEntity [icid=" + icid + ", type="
				+ type + ", state=" + state + ", isPublished=" + isPublished
				+ "]";
	}
}
