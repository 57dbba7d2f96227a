/*
 * Serializable holder of eight String fields and a list of FuWu objects held in serve, each with a
 * getter and setter, plus a toString.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HuZhu implements Serializable {
	String uid;
	String name;
	String sex;
	String head_img;
	String age;
	String ctime;// 时间
	String distance;// 距离
	/**
	 * sale_count is kept as text and is the one field left out of toString.
	 */
	String sale_count;
	ArrayList<FuWu> serve;// item

	public String getAge() {
		return age;
	}

	public String getCtime() {
		return ctime;
	}

	public String getDistance() {
		return distance;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getName() {
		return name;
	}

	public String getSale_count() {
		return sale_count;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding to or removing from it changes
	 * this object; it is null until setServe runs.
	 */
	public ArrayList<FuWu> getServe() {
		return serve;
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

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSale_count(String sale_count) {
		this.sale_count = sale_count;
	}

	public void setServe(ArrayList<FuWu> serve) {
		this.serve = serve;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The serve list is printed through ArrayList.toString, which calls FuWu.toString for each
	 * element, so long lists give long text.
	 */
	@Override
	public String toString() {
		return "HuZhu{" +
				"uid='" + uid + '\'' +
				", name='" + name + '\'' +
				", sex='" + sex + '\'' +
				", head_img='" + head_img + '\'' +
				", age='" + age + '\'' +
				", ctime='" + ctime + '\'' +
				", distance='" + distance + '\'' +
				", serve=" + serve +
				'}';
	}
}
