/*
 * Holds a voice entry as eleven text fields with plain getters and setters; every field starts as
 * "" except second, which starts as "0", so no getter returns null unless a setter stored null.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class Voice  implements Serializable{
	String vid = "";
	String uid = "";
	String url = "";
	String ctime = "";
	String name = "";
	String sex = "";
	String head_img ="";
	/**
	 * second is text, not a number; callers get "0" until it is set and must parse it themselves.
	 */
	String second = "0";
	String follow_status = "";
	String nexus = "";
	String img = "";
	public String getCtime() {
		return ctime;
	}
	public String getFollow_status() {
		return follow_status;
	}
	public String getHead_img() {
		return head_img;
	}
	public String getImg() {
		return img;
	}
	public String getName() {
		return name;
	}
	public String getNexus() {
		return nexus;
	}
	public String getSecond() {
		return second;
	}
	public String getSex() {
		return sex;
	}
	public String getUid() {
		return uid;
	}
	public String getUrl() {
		return url;
	}
	public String getVid() {
		return vid;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setFollow_status(String follow_status) {
		this.follow_status = follow_status;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNexus(String nexus) {
		this.nexus = nexus;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	/**
	 * Shows only uid, url and name; the other eight fields are left out.
	 */
	@Override
	public String toString() {
		return "Voice{" +
				"uid='" + uid + '\'' +
				", url='" + url + '\'' +
				", name='" + name + '\'' +
				'}';
	}
}
