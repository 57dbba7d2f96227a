/*
 * Serializable holder of ten String fields with one getter and setter each and no other logic.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java derives one from the class shape, so changing the
 * fields changes it and older serialized copies fail to load.
 */
public class LingTingDingDan implements Serializable {
	/**
	 * from_uid and to_uid are independent fields, so setting one leaves the other unchanged.
	 */
	String from_uid;
	String to_uid;
	/**
	 * bean and price are both present and stored as text, so any arithmetic on them needs parsing
	 * first.
	 */
	String bean;
	String type;
	String minute;
	String price;
	String ctime;
	String head_img;
	String name;
	String sex;

	public String getBean() {
		return bean;
	}

	public String getCtime() {
		return ctime;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getMinute() {
		return minute;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getSex() {
		return sex;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getType() {
		return type;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public void setType(String type) {
		this.type = type;
	}

}
