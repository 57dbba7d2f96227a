/*
 * Serializable holder of four String fields, ctime, second, url and vid, each with a getter and
 * setter; second is held as text, so any use as a number needs parsing first.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class DetialVoice implements Serializable {
	String ctime;
	String second;
	String url;
	String vid;

	public String getCtime() {
		return ctime;
	}

	public String getSecond() {
		return second;
	}

	public String getUrl() {
		return url;
	}

	public String getVid() {
		return vid;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

}
