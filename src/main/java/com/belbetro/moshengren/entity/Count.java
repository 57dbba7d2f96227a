/*
 * Serializable holder of four String fields, count, count1, count2 and mid, with getters and
 * setters; the values are kept as text, not numbers.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class Count implements Serializable {
	String count;
	String count1;
	String count2;
	String mid;

	public String getCount() {
		return count;
	}

	public String getCount1() {
		return count1;
	}

	public String getCount2() {
		return count2;
	}

	public String getMid() {
		return mid;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCount1(String count1) {
		this.count1 = count1;
	}

	public void setCount2(String count2) {
		this.count2 = count2;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	/**
	 * mid is not included in this text, so two objects differing only in mid print alike.
	 */
	@Override
	public String toString() {
		return "Count{" +
				"count='" + count + '\'' +
				", count1='" + count1 + '\'' +
				", count2='" + count2 + '\'' +
				'}';
	}
}
