/*
 * Serializable holder of nine String fields with one getter and setter each and no other logic.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class Love implements Serializable {
	/**
	 * create_time and ltime are two separate time fields held as text; neither is parsed or
	 * compared here.
	 */
	String create_time;
	String head_img;
	String name;
	/**
	 * age is returned as stored, with none of the hyphen conversion that LingTing.getAge does.
	 */
	String age;
	String distance;// 距离
	String uid;
	String ltime;// 时间
	String sex;
	/**
	 * Kept as a String rather than a boolean, so any yes or no it carries is encoded as text.
	 */
	String mutual;

	public String getAge() {
		return age;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDistance() {
		return distance;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getLtime() {
		return ltime;
	}

	public String getMutual() {
		return mutual;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getUid() {
		return uid;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setLtime(String ltime) {
		this.ltime = ltime;
	}

	public void setMutual(String mutual) {
		this.mutual = mutual;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
