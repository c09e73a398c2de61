/*
 * Holds one record as a mutable, serializable bean whose getters and setters do no checks, so
 * nulls, empty strings and any int values pass through unchanged. Identity rests on the integer id
 * alone, which equals and hashCode both use, while toString prints every field.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

public class Information implements Serializable {

	/**
	 * Fixed serial version identifier: keep it when fields change compatibly so previously
	 * serialized instances still deserialize, and change it only when old streams should be
	 * rejected.
	 */
	private static final long serialVersionUID = -3570951838513938193L;

	/**
	 * This accessor pair sits above the field declarations but uses the same private
	 * imageCachePath field as the others; toString includes it, but like every field except id it
	 * plays no part in equals.
	 */
	public String getImageCachePath() {
		return imageCachePath;
	}

	public void setImageCachePath(String imageCachePath) {
		this.imageCachePath = imageCachePath;
	}

	private int id;

	private int typeId;

	private String otherchannel;

	private String topic;

	private String shorttopic;

	private String light;

	private String content;

	/**
	 * Kept as a short, so callers holding an int must cast, and values outside -32768 to 32767
	 * wrap when narrowed (40000 becomes -25536).
	 */
	private short contentType;

	private String pagination;

	private String keywords;

	private int click;

	private String source;

	private int publishHtml;

	private int commend;

	/**
	 * Dates and times are raw strings with no parsing or format check, so sorting or comparing
	 * them depends entirely on the format the caller supplies.
	 */
	private String dateTime;

	private String modTime;

	private int islink;

	private String linkaddr;

	private int scroll;

	private String imgPath;

	private String author;

	private String appusername;

	private String modusername;

	private int typeindex;

	private String newsdate;

	private int showdate;

	private int moduleId;

	private String pagename;

	private int firstpage;

	/**
	 * The only long field; a value such as 3000000000 fits here, whereas it would overflow any of
	 * the int fields.
	 */
	private long target;

	private int mcId;

	private int isindex;

	private String imageCachePath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getOtherchannel() {
		return otherchannel;
	}

	public void setOtherchannel(String otherchannel) {
		this.otherchannel = otherchannel;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getShorttopic() {
		return shorttopic;
	}

	public void setShorttopic(String shorttopic) {
		this.shorttopic = shorttopic;
	}

	public String getLight() {
		return light;
	}

	public void setLight(String light) {
		this.light = light;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public short getContentType() {
		return contentType;
	}

	public void setContentType(short contentType) {
		this.contentType = contentType;
	}

	public String getPagination() {
		return pagination;
	}

	public void setPagination(String pagination) {
		this.pagination = pagination;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getPublishHtml() {
		return publishHtml;
	}

	public void setPublishHtml(int publishHtml) {
		this.publishHtml = publishHtml;
	}

	public int getCommend() {
		return commend;
	}

	public void setCommend(int commend) {
		this.commend = commend;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getModTime() {
		return modTime;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public int getIslink() {
		return islink;
	}

	public void setIslink(int islink) {
		this.islink = islink;
	}

	public String getLinkaddr() {
		return linkaddr;
	}

	public void setLinkaddr(String linkaddr) {
		this.linkaddr = linkaddr;
	}

	public int getScroll() {
		return scroll;
	}

	public void setScroll(int scroll) {
		this.scroll = scroll;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAppusername() {
		return appusername;
	}

	public void setAppusername(String appusername) {
		this.appusername = appusername;
	}

	public String getModusername() {
		return modusername;
	}

	public void setModusername(String modusername) {
		this.modusername = modusername;
	}

	public int getTypeindex() {
		return typeindex;
	}

	public void setTypeindex(int typeindex) {
		this.typeindex = typeindex;
	}

	public String getNewsdate() {
		return newsdate;
	}

	public void setNewsdate(String newsdate) {
		this.newsdate = newsdate;
	}

	public int getShowdate() {
		return showdate;
	}

	public void setShowdate(int showdate) {
		this.showdate = showdate;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public int getFirstpage() {
		return firstpage;
	}

	public void setFirstpage(int firstpage) {
		this.firstpage = firstpage;
	}

	public long getTarget() {
		return target;
	}

	public void setTarget(long target) {
		this.target = target;
	}

	public int getMcId() {
		return mcId;
	}

	public void setMcId(int mcId) {
		this.mcId = mcId;
	}

	public int getIsindex() {
		return isindex;
	}

	public void setIsindex(int isindex) {
		this.isindex = isindex;
	}

	@Override
	public String toString() {
		// Concatenates every field, including the whole content string, so the result can be very
		// long; null strings show as the text "null".
		return "Information [id=" + id + ", typeId=" + typeId
				+ ", otherchannel=" + otherchannel + ", topic=" + topic
				+ ", shorttopic=" + shorttopic + ", light=" + light
				+ ", content=" + content + ", contentType=" + contentType
				+ ", pagination=" + pagination + ", keywords=" + keywords
				+ ", click=" + click + ", source=" + source + ", publishHtml="
				+ publishHtml + ", commend=" + commend + ", dateTime="
				+ dateTime + ", modTime=" + modTime + ", islink=" + islink
				+ ", linkaddr=" + linkaddr + ", scroll=" + scroll
				+ ", imgPath=" + imgPath + ", author=" + author
				+ ", appusername=" + appusername + ", modusername="
				+ modusername + ", typeindex=" + typeindex + ", newsdate="
				+ newsdate + ", showdate=" + showdate + ", moduleId="
				+ moduleId + ", pagename=" + pagename + ", firstpage="
				+ firstpage + ", target=" + target + ", mcId=" + mcId
				+ ", isindex=" + isindex + ", imageCachePath=" + imageCachePath
				+ "]";
	}

	@Override
	public boolean equals(Object obj) {
		// Returns true for the same reference before any field is read.
		if (obj == this) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (!obj.getClass().equals(this.getClass())) {
			return false;
		} else {
			Information info = (Information) obj;
			// Only id is compared: two objects with id 5 but different topics are equal, and two
			// objects whose id was never set (default 0) are equal to each other.
			return this.getId() == info.getId();
		}
	}

	@Override
	public int hashCode() {
		// Returns id directly so equal objects share a hash; because id is mutable, changing it
		// while the object is a HashSet element or HashMap key leaves it in its old bucket and
		// lookups miss it.
		return getId();
	}
}
