/*
 * Serializable holder of eleven String fields with one getter and setter each and a toString that
 * prints all of them; it is nested inside Chat as service and listed inside HuZhu as serve.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class FuWu implements Serializable {

	String sid;
	String bean;
	String type;
	String text;
	String ctime;
	String uid;
	String status;
	/**
	 * This field starts with a capital letter, unlike the others, so its accessors are named
	 * getServiceType and setServiceType.
	 */
	String ServiceType;
	/**
	 * beans is a separate field from bean; each has its own getter and setter and both appear in
	 * toString.
	 */
	String beans;
	String voice;
	String voice_time;

	public String getBean() {
		return bean;
	}

	public String getBeans() {
		return beans;
	}

	public String getCtime() {
		return ctime;
	}

	public String getServiceType() {
		return ServiceType;
	}

	public String getSid() {
		return sid;
	}

	public String getStatus() {
		return status;
	}

	public String getText() {
		return text;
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

	public String getVoice_time() {
		return voice_time;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public void setBeans(String beans) {
		this.beans = beans;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	/**
	 * The parameter name differs in case from the field, so the plain assignment reaches the field
	 * without needing this.
	 */
	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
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

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}

	@Override
	public String toString() {
		return "FuWu{" +
				"sid='" + sid + '\'' +
				", bean='" + bean + '\'' +
				", type='" + type + '\'' +
				", text='" + text + '\'' +
				", ctime='" + ctime + '\'' +
				", uid='" + uid + '\'' +
				", status='" + status + '\'' +
				", ServiceType='" + ServiceType + '\'' +
				", beans='" + beans + '\'' +
				", voice='" + voice + '\'' +
				", voice_time='" + voice_time + '\'' +
				'}';
	}
}
