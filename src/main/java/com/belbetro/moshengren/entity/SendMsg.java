/*
 * Serializable wrapper pairing a ChatMessage with a url string.
 */
package com.belbetro.moshengren.entity;

import com.belbetro.moshengren.db.ChatMessage;

import java.io.Serializable;

public class SendMsg implements Serializable {

    /**
     * url : Msg/Msgsend/one
     */

    private ChatMessage data;
    /**
     * url starts as "Msg/Msgsend/one", so setUrl is needed only for another value; data stays null
     * until setData.
     */
    private String url="Msg/Msgsend/one";

    public ChatMessage getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setData(ChatMessage data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
