/*
 * Holds session data in one shared instance reached through getInstance: login flag, token, name,
 * city, avatar, a status number, a free-form payload, user, match and room objects. Callers read
 * and replace each value through its own getter and setter. setMatchInfo is the only setter that
 * touches more than one field.
 */
package com.belbetro.moshengren.http;

import com.belbetro.moshengren.entity.LingTing;
import com.belbetro.moshengren.entity.PiPei;
import com.belbetro.moshengren.entity.UserInfo;

public class SessionState {

	/**
	 * getInstance creates this on its first call; nothing in this class resets it afterwards.
	 */
	public static SessionState instance = null;

	private boolean loggedIn;
	private String name;
	private String token;
	private String city;
	private String avatar;
	private int status = 0;
	private Object payload;
	private PiPei matchInfo;
	private LingTing roomInfo;
	private UserInfo userInfo;


	private SessionState() {

	}

	public static SessionState getInstance() {

		if (instance == null) {

			instance = new SessionState();

		}

		return instance;

	}

	public String getToken() {

		return token;

	}

	public String getAvatar() {

		return avatar;

	}

	public String getName() {

		return name;

	}

	public LingTing getRoomInfo() {

		return roomInfo;

	}

	public PiPei getMatchInfo() {

		return matchInfo;

	}

	public String getCity() {

		return city;

	}

	public int getStatus() {

		return status;

	}

	public Object getPayload() {

		return payload;

	}

	public UserInfo getUserInfo() {

		return userInfo;

	}

	public boolean isLoggedIn() {

		return loggedIn;

	}

	public void setToken(String token) {
		this.token = token;

	}

	public void setAvatar(String avatar) {

		this.avatar = avatar;

	}

	public void setName(String name) {

		this.name = name;

	}

	public void setLoggedIn(boolean value) {

		this.loggedIn = value;

	}

	public void setRoomInfo(LingTing roomInfo) {

		this.roomInfo = roomInfo;

	}

	/**
	 * Clearing the match also clears roomInfo, so no room is left without a match. A non-null
	 * match leaves roomInfo as it was.
	 */
	public void setMatchInfo(PiPei matchInfo) {
		this.matchInfo = matchInfo;
		if (matchInfo == null) {
			setRoomInfo(null);
		}
	}

	public void setCity(String city) {

		this.city = city;

	}

	public void setStatus(int status) {

		this.status = status;

	}

	public void setPayload(Object payload) {

		this.payload = payload;

	}

	public void setUserInfo(UserInfo info) {

		this.userInfo = info;

	}
}
