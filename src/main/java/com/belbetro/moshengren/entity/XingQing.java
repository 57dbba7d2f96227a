/*
 * Holds one entry with its author's details, counts, images and voice, plus three boolean flags
 * that callers set. Unlike UserInfo, its String fields have no initializers, so they are null
 * until set. getAge is the one accessor that transforms its value, using DateUtils on hyphenated
 * ages; every other accessor returns or stores the field as is.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;

public class XingQing implements Serializable{
	String a_id;
	String title;
	String mood;// 标签
	String img;// 图片
	String sort;// 排序
	String ctime;// 发布时间
	String name;// 昵称
	String age;// 年龄
	String sex;// 性别
	String head_img;// 头像
	String uid;// 用户ID
	String praise;// 是否点赞
	String reply_num;// 评论数量
	String visit_num;// 浏览量
	String edit;// 更新时间
	String nexus;
	/**
	 * An int starting at 0, separate from the String praise field; setting one leaves the other
	 * unchanged.
	 */
	int praise_state;
	/**
	 * havemore and ismore start false and isfirst starts true; nothing in this class changes them
	 * except their setters.
	 */
	boolean havemore = false;
	boolean ismore = false;
	boolean isfirst = true;
	/**
	 * The same array is stored and returned, so a write to an element by any holder is seen by
	 * all; it is null until setImgs.
	 */
	String[] imgs;//新的图片集合
	String voice;//音频路径
	String voice_time;//时间
	public String getA_id() {
		return a_id;
	}
	/**
	 * Same rule as UserInfo.getAge: hyphenated text goes through DateUtils.getAge and is turned
	 * into a String, and other text comes back unchanged. Here age has no default, so calling this
	 * before setAge, or after setAge(null), throws NullPointerException on contains.
	 */
	public String getAge() {
		if(age.contains("-")){
			return DateUtils.getAge(age)+"";
		}else {
			return age;
		}
	}
	public String getCtime() {
		return ctime;
	}
	public String getEdit() {
		return edit;
	}
	public String getHead_img() {
		return head_img;
	}
	public String getHide() {
		return hide;
	}
	public String getImg() {
		return img;
	}
	public String[] getImgs() {
		return imgs;
	}
	public String getMood() {
		return mood;
	}
	public String getName() {
		return name;
	}
	public String getNexus() {
		return nexus;
	}
	public String getPraise() {
		return praise;
	}
	public int getPraise_state() {
		return praise_state;
	}
	public String getReply_num() {
		return reply_num;
	}
	public String getSex() {
		return sex;
	}
	public String getSort() {
		return sort;
	}
	public String getTitle() {
		return title;
	}
	public String getUid() {
		return uid;
	}
	public String getVisit_num() {
		return visit_num;
	}
	public String getVoice() {
		return voice;
	}
	public String getVoice_time() {
		return voice_time;
	}
	public String getiLike() {
		return iLike;
	}
	public boolean isHavemore() {
		return havemore;
	}
	public boolean isIsfirst() {
		return isfirst;
	}
	public boolean isIsmore() {
		return ismore;
	}
	public void setA_id(String a_id) {
		this.a_id = a_id;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setEdit(String edit) {
		this.edit = edit;
	}
	public void setHavemore(boolean havemore) {
		this.havemore = havemore;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public void setHide(String hide) {
		this.hide = hide;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}
	public void setIsmore(boolean ismore) {
		this.ismore = ismore;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNexus(String nexus) {
		this.nexus = nexus;
	}
	public void setPraise(String praise) {
		this.praise = praise;
	}
	public void setPraise_state(int praise_state) {
		this.praise_state = praise_state;
	}
	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setVisit_num(String visit_num) {
		this.visit_num = visit_num;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}
	public void setiLike(String iLike) {
		this.iLike = iLike;
	}
	/**
	 * hide and iLike are ordinary fields despite where they sit; both are null until their setters
	 * run, and toString prints iLike but not hide.
	 */
	String hide;
	String iLike;
	/**
	 * Prints every field except imgs, voice, voice_time and hide; age is the stored text, not
	 * getAge's result, and iLike is printed without quotes.
	 */
	@Override
	public String toString() {
		return "XingQing{" +
				"a_id='" + a_id + '\'' +
				", title='" + title + '\'' +
				", mood='" + mood + '\'' +
				", img='" + img + '\'' +
				", sort='" + sort + '\'' +
				", ctime='" + ctime + '\'' +
				", name='" + name + '\'' +
				", age='" + age + '\'' +
				", sex='" + sex + '\'' +
				", head_img='" + head_img + '\'' +
				", uid='" + uid + '\'' +
				", praise='" + praise + '\'' +
				", reply_num='" + reply_num + '\'' +
				", visit_num='" + visit_num + '\'' +
				", edit='" + edit + '\'' +
				", nexus='" + nexus + '\'' +
				", praise_state=" + praise_state +
				", havemore=" + havemore +
				", ismore=" + ismore +
				", isfirst=" + isfirst +
				", iLike=" + iLike +
				'}';
	}
}
