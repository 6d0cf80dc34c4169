/*
 * Holds one customer-service question and its replies for display: a code, the game name, type,
 * subject, time and the list of AnswerItem entries. Every field starts null and each setter stores
 * its value as given.
 */
package com.lorravo.sdk.customerservice;

import java.util.List;

/**
 * 客服：一个问题及其回复。
 */
public class AnswerBean {
    private String code;
    private String gamename;
    private String type;
    private String subject;
    private String time;
    /**
     * Null until setListAnswer is called; callers iterating it must allow for that.
     */
    private List<AnswerItem> listAnswer;

    public void setCode(String code) {
        this.code = code;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<AnswerItem> getListAnswer() {
        return listAnswer;
    }

    public void setListAnswer(List<AnswerItem> listAnswer) {
        this.listAnswer = listAnswer;
    }
}
