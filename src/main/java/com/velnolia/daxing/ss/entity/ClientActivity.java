/*
 * Describes one activity by numeric id, title, start, end and creation times, and an image path,
 * all kept as strings except the id, plus an optional in-memory bitmap. Two sets of accessors
 * share the same fields, so setStartTime and setStarttime, or setActivityName and setTitle,
 * overwrite each other.
 */
package com.velnolia.daxing.ss.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.lang.ref.SoftReference;

public class ClientActivity implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int aid = 0;
	private String title = null;
	private String starttime = null;
	private String endtime = null;
	private String createtime = null;
	private String img = null;
	
	/**
	 * Transient, so serialization skips it and a deserialized copy holds null here; the
	 * SoftReference also lets the garbage collector drop the bitmap under memory pressure, so
	 * callers must check both the reference and its get() result for null.
	 */
	private transient SoftReference<Bitmap> softReferenceBitmap = null;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public SoftReference<Bitmap> getSoftReferenceBitmap() {
		return softReferenceBitmap;
	}

	public void setSoftReferenceBitmap(SoftReference<Bitmap> softReferenceBitmap) {
		this.softReferenceBitmap = softReferenceBitmap;
	}
	
	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}
	
	/**
	 * Reads the same starttime field as getStarttime.
	 */
	public String getStartTime() {
		return starttime;
	}

	public void setStartTime(String startTime) {
		this.starttime = startTime;
	}

	public String getEndTime() {
		return endtime;
	}

	public void setEndTime(String endTime) {
		this.endtime = endTime;
	}

	/**
	 * The image path and img are one field.
	 */
	public String getImagePath() {
		return img;
	}

	public void setImagePath(String imagePath) {
		this.img = imagePath;
	}

	public String getActivityName() {
		return title;
	}

	public void setActivityName(String activityName) {
		this.title = activityName;
	}

	public String getCreateTime() {
		return createtime;
	}

	public void setCreateTime(String createTime) {
		this.createtime = createTime;
	}

	@Override
	public String toString() {
		return "ClientActivity [aid=" + aid + ", title=" + title
				+ ", startTime=" + starttime + ", endTime=" + endtime
				+ ", createTime=" + createtime + ", img=" + img + "]";
	}

}
