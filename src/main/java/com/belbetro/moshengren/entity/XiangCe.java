/*
 * Pairs an image path with a selected flag, both set by the single constructor and changeable
 * through setters.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class XiangCe implements Serializable{
	String image_path;
	boolean isselect = false;
	public XiangCe (String image_path,boolean isselect){
		this.image_path = image_path;
		this.isselect = isselect;
	}
	public String getImage_path() {
		return image_path;
	}
	public boolean isselect() {
		return isselect;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
	/**
	 * Prints just the path; a null path becomes the text "null".
	 */
	@Override
	public String toString() {
		return "" + image_path;
	}
}
