/*
 * Serializable holder of two String fields with getters and setters; the fields are
 * package-private, so same-package code can also set them directly.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class BiaoQian implements Serializable {
	String custom;// 自定义
	String personality;// 个性

	public String getCustom() {
		return custom;
	}

	public String getPersonality() {
		return personality;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}
}
