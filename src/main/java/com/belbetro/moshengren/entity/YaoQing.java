/*
 * Groups a list of User entries, a list of Prize entries, a code, a codeImg string and an int
 * count, each with a plain getter and setter and no toString override.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class YaoQing implements Serializable{
	ArrayList<User> user;
	ArrayList<Prize> prize;
	String code;
	String codeImg;
	/**
	 * count starts at 0 and the other fields are null until set.
	 */
	int count;
	public String getCode() {
		return code;
	}
	public String getCodeImg() {
		return codeImg;
	}
	public int getCount() {
		return count;
	}
	public ArrayList<Prize> getPrize() {
		return prize;
	}
	public ArrayList<User> getUser() {
		return user;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCodeImg(String codeImg) {
		this.codeImg = codeImg;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setPrize(ArrayList<Prize> prize) {
		this.prize = prize;
	}
	public void setUser(ArrayList<User> user) {
		this.user = user;
	}
}
