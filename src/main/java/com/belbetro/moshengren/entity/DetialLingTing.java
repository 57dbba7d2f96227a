/*
 * Serializable holder of six String fields with getters, setters and a toString that prints every
 * field; only matching_praise has a starting value.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class DetialLingTing implements Serializable {
	String bean;
	String minute;
	String desc;
	String type;
	String order_count;
	/**
	 * Defaults to the text "0%", so getMatching_praise returns "0%" rather than null until a
	 * setter replaces it; passing null to the setter does replace it with null.
	 */
	String matching_praise = "0%";// 匹配度

	public String getBean() {
		return bean;
	}

	public String getDesc() {
		return desc;
	}

	public String getMatching_praise() {
		return matching_praise;
	}

	public String getMinute() {
		return minute;
	}

	public String getOrder_count() {
		return order_count;
	}

	public String getType() {
		return type;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setMatching_praise(String matching_praise) {
		this.matching_praise = matching_praise;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "DetialLingTing{" +
				"bean='" + bean + '\'' +
				", minute='" + minute + '\'' +
				", desc='" + desc + '\'' +
				", type='" + type + '\'' +
				", order_count='" + order_count + '\'' +
				", matching_praise='" + matching_praise + '\'' +
				'}';
	}
}
