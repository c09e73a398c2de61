/*
 * Holds one appeal category as an id, a display name and the id of its parent category,
 * serializable so it can be passed between components; every field is a plain value that the
 * accessors store and return without checks.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

public class AppealClass implements Serializable {
	private static final long serialVersionUID = 4023874951032659779L;

	private int 	appealClassId;  				//诉求类别的ID
	private String 	appealClassName;				//诉求类别的名称  当是一级类别的时候就是 一级类别的名称  当是二级类别的时候就是 二级类别的名称
	/**
	 * An unset parent id reads as 0, the int default, because nothing in this class assigns it.
	 */
	private int 	appealClassParentId;			//诉求类别的父类别ID
	
	public int getAppealClassId() {
		return appealClassId;
	}
	public void setAppealClassId(int appealClassId) {
		this.appealClassId = appealClassId;
	}
	public String getAppealClassName() {
		return appealClassName;
	}
	public void setAppealClassName(String appealClassName) {
		this.appealClassName = appealClassName;
	}
	public int getAppealClassParentId() {
		return appealClassParentId;
	}
	public void setAppealClassParentId(int appealClassParentId) {
		this.appealClassParentId = appealClassParentId;
	}
	
	@Override
	public String toString() {
		return "AppealClass [appealClassId=" + appealClassId
				+ ", appealClassName=" + appealClassName
				+ ", appealClassParentId=" + appealClassParentId + "]";
	}
}
