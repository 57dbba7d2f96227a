/*
 * Serializable holder of two String fields, fromNexus and toNexus, with getters, setters and a
 * toString that prints both in quotes, so a null shows as 'null'.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;

public class FindGuanXi implements Serializable {
	String fromNexus;
	String toNexus;

	public String getFromNexus() {
		return fromNexus;
	}

	public String getToNexus() {
		return toNexus;
	}

	public void setFromNexus(String fromNexus) {
		this.fromNexus = fromNexus;
	}

	public void setToNexus(String toNexus) {
		this.toNexus = toNexus;
	}

	@Override
	public String toString() {
		return "FindGuanXi{" +
				"fromNexus='" + fromNexus + '\'' +
				", toNexus='" + toNexus + '\'' +
				'}';
	}
}
