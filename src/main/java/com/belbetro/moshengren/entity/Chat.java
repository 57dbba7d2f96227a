/*
 * Serializable holder for one chat entry: three Strings, a type, a nested FuWu object and a list
 * of Chat_KuoLie items, each exposed by a getter and setter.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Chat implements Serializable {

	String head_img;
	String is_svip;
	String queue_info;
	FuWu service;
	ArrayList<Chat_KuoLie> tag;
	String type;

	public String getHead_img() {
		return head_img;
	}

	public String getIs_svip() {
		return is_svip;
	}

	public String getQueue_info() {
		return queue_info;
	}

	public FuWu getService() {
		return service;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public ArrayList<Chat_KuoLie> getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setIs_svip(String is_svip) {
		this.is_svip = is_svip;
	}

	public void setQueue_info(String queue_info) {
		this.queue_info = queue_info;
	}

	public void setService(FuWu service) {
		this.service = service;
	}

	public void setTag(ArrayList<Chat_KuoLie> tag) {
		this.tag = tag;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Prints only type, tag and service; head_img, is_svip and queue_info are left out of the
	 * text.
	 */
	@Override
	public String toString() {
		return "Chat{" +
				"type='" + type + '\'' +
				", tag=" + tag +
				", service=" + service +
				'}';
	}
}
