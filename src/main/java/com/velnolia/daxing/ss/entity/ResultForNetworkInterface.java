/*
 * Outcome of a call: success can be read and written, while message can only be set and is never
 * read back here.
 */
package com.velnolia.daxing.ss.entity;

/**
 * 网络接口的返回结果
 */
public class ResultForNetworkInterface {

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
