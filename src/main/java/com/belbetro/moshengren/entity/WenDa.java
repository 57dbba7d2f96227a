package com.belbetro.moshengren.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One question of the user's Q&A (the "ask" list of UserInfo); the matter reply gives a question
 * with no answer yet.
 */
public class WenDa implements Serializable {
    private String title;// 问题
    private String answer;// 答案

    public String getAnswer() {
        return answer;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The JSON object of this entry, e.g. {"title":"q","answer":"a"}. The profile editor sends the
     * list's toString as the "answer" field, so the list goes to the server as a JSON array of
     * these, the same shape get_user gives back in "ask".
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
