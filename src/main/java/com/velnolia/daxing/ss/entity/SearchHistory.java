/*
 * Mutable serializable bean pairing an integer _id with the sh_content string; toString prints
 * both, and without an equals override instances compare by reference.
 */
package com.velnolia.daxing.ss.entity;

import java.io.Serializable;

public class SearchHistory implements Serializable {

	private static final long serialVersionUID = 7203296789348168208L;

	private int _id;
	private String sh_content;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getSh_content() {
		return sh_content;
	}

	public void setSh_content(String sh_content) {
		this.sh_content = sh_content;
	}

	@Override
	public String toString() {
		return "SearchHistory [_id=" + _id + ", sh_content=" + sh_content + "]";
	}

}
