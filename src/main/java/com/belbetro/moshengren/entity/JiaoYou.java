/*
 * Serializable holder of twelve String fields and a list of Chat_KuoLie tags, each with a getter
 * and setter, plus a toString that prints every field.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class JiaoYou implements Serializable {
	String uid;
	String name;// 名字
	String head_img;// 头像
	String sex;// 性别
	String marriage;
	String city;
	/**
	 * age is returned as stored; unlike LingTing.getAge, no conversion from a hyphenated value is
	 * done here.
	 */
	String age;
	/**
	 * Held as a String rather than a boolean, so any state it carries is encoded as text.
	 */
	String likeStatus;// 是否是我的链接
	String type;
	String voice;// 介绍录音
	String autograph;// 个性签名
	/**
	 * Uses the same Chat_KuoLie element type as Chat.tag; the getter returns this list itself, and
	 * it stays null until setTag runs.
	 */
	ArrayList<Chat_KuoLie> tag;
	String distance;// 距离

	public String getAge() {
		return age;
	}

	public String getAutograph() {
		return autograph;
	}

	public String getCity() {
		return city;
	}

	public String getDistance() {
		return distance;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getLikeStatus() {
		return likeStatus;
	}

	public String getMarriage() {
		return marriage;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public ArrayList<Chat_KuoLie> getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getVoice() {
		return voice;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAutograph(String autograph) {
		this.autograph = autograph;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTag(ArrayList<Chat_KuoLie> tag) {
		this.tag = tag;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	/**
	 * Each String is printed between quotes and tag without them, so a null String shows as 'null'
	 * and a null list as null.
	 */
	@Override
	public String toString() {
		return "JiaoYou{" +
				"uid='" + uid + '\'' +
				", name='" + name + '\'' +
				", head_img='" + head_img + '\'' +
				", sex='" + sex + '\'' +
				", marriage='" + marriage + '\'' +
				", city='" + city + '\'' +
				", age='" + age + '\'' +
				", likeStatus='" + likeStatus + '\'' +
				", type='" + type + '\'' +
				", voice='" + voice + '\'' +
				", autograph='" + autograph + '\'' +
				", tag=" + tag +
				", distance='" + distance + '\'' +
				'}';
	}
}
