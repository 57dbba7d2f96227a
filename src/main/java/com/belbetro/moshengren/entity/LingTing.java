/*
 * Serializable holder of sixteen String fields with getters, setters and a toString; only getAge
 * has logic, passing a hyphenated stored value through DateUtils.getAge and returning any other
 * value unchanged.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.utils.DateUtils;

import java.io.Serializable;

public class LingTing implements Serializable {
	String uid;
	String name;
	String head_img;
	String sex;
	String age;
	String bean;// 价格
	String minute;// 时间
	String type;// 类型
	String good;
	String not_good;
	String hear;// 听过
	String say;// 话痨
	String desc;// 描述
	String voice;// 录音
	/**
	 * No starting value here, unlike the field of the same name in DetialLingTing, which starts at
	 * "0%".
	 */
	String matching_praise;//匹配度
	String online;

	/**
	 * age must be non-null here, since contains is called on it without a check; setAge stores
	 * values without conversion, so the check runs on every call.
	 */
	public String getAge() {
		// a value containing "-" is a birth date; convert it to an age
		if(age.contains("-")){
			// String concatenation converts the DateUtils.getAge result to text so the method can
			// return it.
			return ""+DateUtils.getAge(age);
		}else{
			// Any value without a hyphen, for example "25", is returned exactly as stored.
			return age;
		}
	}

	public String getBean() {
		return bean;
	}

	public String getDesc() {
		return desc;
	}

	public String getGood() {
		return good;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getHear() {
		return hear;
	}

	public String getMatching_praise() {
		return matching_praise;
	}

	public String getMinute() {
		return minute;
	}

	public String getName() {
		return name;
	}

	public String getNot_good() {
		return not_good;
	}

	public String getOnline() {
		return online;
	}

	public String getSay() {
		return say;
	}

	public String getSex() {
		return sex;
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

	public void setBean(String bean) {
		this.bean = bean;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setHear(String hear) {
		this.hear = hear;
	}

	public void setMatching_praise(String matching_praise) {
		this.matching_praise = matching_praise;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNot_good(String not_good) {
		this.not_good = not_good;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setSay(String say) {
		this.say = say;
	}

	public void setSex(String sex) {
		this.sex = sex;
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
	 * Prints the raw age field, not the getAge result, and leaves out matching_praise and online.
	 */
	@Override
	public String toString() {
		return "LingTing{" +
				"uid='" + uid + '\'' +
				", name='" + name + '\'' +
				", head_img='" + head_img + '\'' +
				", sex='" + sex + '\'' +
				", age='" + age + '\'' +
				", bean='" + bean + '\'' +
				", minute='" + minute + '\'' +
				", type='" + type + '\'' +
				", good='" + good + '\'' +
				", not_good='" + not_good + '\'' +
				", hear='" + hear + '\'' +
				", say='" + say + '\'' +
				", desc='" + desc + '\'' +
				", voice='" + voice + '\'' +
				'}';
	}
}
