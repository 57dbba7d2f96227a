/*
 * Serializable holder of ten String fields with one getter and one setter each and no other logic;
 * all values, including voice_time, are kept as text.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * renaming a field changes it and older serialized copies can no longer be read back.
 */
public class FXZQ implements Serializable {
	String ctime;
	String fid;
	String no;
	String reply;
	String status;
	String text;
	String uid;
	String voice;
	String voice_time;
	String yes;

	public String getCtime() {
		return ctime;
	}

	public String getFid() {
		return fid;
	}

	public String getNo() {
		return no;
	}

	public String getReply() {
		return reply;
	}

	public String getStatus() {
		return status;
	}

	public String getText() {
		return text;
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

	public String getYes() {
		return yes;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setText(String text) {
		this.text = text;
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

	public void setYes(String yes) {
		this.yes = yes;
	}

}
