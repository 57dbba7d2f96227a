/*
 * Plain serializable holder for an app version check result: a version string, a description text,
 * two int flags and a url, each read and written only through its getter and setter pair.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class AppVersion implements Serializable {
	private String currVersion;// String 当前用户端版本号
	private String description;// String 更新描述
	/**
	 * Both int flags start at 0 until their setters run, so an unset object reads as 0 in each.
	 */
	private int hasNewVersion;// int 是否需要更新
	private int updateType;// int 是否强制更新
	private String url;
	
	public String getCurrVersion() {
		return this.currVersion;
	}

	public String getDescription() {
		return this.description;
	}

	public int getHasNewVersion() {
		return this.hasNewVersion;
	}

	public int getUpdateType() {
		return this.updateType;
	}

	public String getUrl() {
		return this.url;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setHasNewVersion(int hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}
	
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

}
