/*
 * Serializable holder of six String fields, ctime, head_img, name, s_id, to_uid and uid, with one
 * getter and setter each and no other logic.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class HeiMingDan implements Serializable {
	String ctime;
	String head_img;
	String name;
	String s_id;
	/**
	 * to_uid and uid are two separate id fields; setting one leaves the other unchanged.
	 */
	String to_uid;
	String uid;

	public String getCtime() {
		return ctime;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getName() {
		return name;
	}

	public String getS_id() {
		return s_id;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getUid() {
		return uid;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
