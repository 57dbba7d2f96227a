/*
 * Serializable holder of a list of KuoLie_Text items and three Strings, type, userWord and word,
 * with a getter and setter each.
 */
package com.belbetro.moshengren.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class KuoLie implements Serializable {
	ArrayList<KuoLie_Text> text;
	String type;
	String userWord;
	String word;

	/**
	 * Returns the list itself, so changes made by the caller affect this object; it is null until
	 * setText runs.
	 */
	public ArrayList<KuoLie_Text> getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	public String getUserWord() {
		return userWord;
	}

	public String getWord() {
		return word;
	}

	public void setText(ArrayList<KuoLie_Text> text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserWord(String userWord) {
		this.userWord = userWord;
	}

	public void setWord(String word) {
		this.word = word;
	}

}
