/*
 * Serializable holder of three String fields, ctime, text and uid, with getters, setters and a
 * toString.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class FXZQPL implements Serializable {
	String ctime;
	String text;// 内容
	String uid;

	public String getCtime() {
		return ctime;
	}

	public String getText() {
		return text;
	}

	public String getUid() {
		return uid;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Prints text, uid, then ctime, an order that differs from the field declarations.
	 */
	@Override
	public String toString() {
		return "FXZQPL{" +
				"text='" + text + '\'' +
				", uid='" + uid + '\'' +
				", ctime='" + ctime + '\'' +
				'}';
	}
}
