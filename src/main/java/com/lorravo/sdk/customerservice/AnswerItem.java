/*
 * One entry under a customer-service question: its text, an id, a time and an int flag, with plain
 * getters and setters.
 */
package com.lorravo.sdk.customerservice;

/**
 * 客服：问题下的一条内容（Flag 0 为玩家，1 为客服）。
 */
public class AnswerItem {
    private String content;
    private String nid;
    private String time;
    /**
     * 0 when never set.
     */
    private int flag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
