/*
 * Serializable pair of a String fid and an int num, given together to the only constructor and
 * changeable later through setters.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class FXZQSX implements Serializable {
	String fid;
	int num;

	public FXZQSX(String fid, int num) {
		super();
		this.fid = fid;
		this.num = num;
	}

	public String getFid() {
		return fid;
	}

	public int getNum() {
		return num;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
