/*
 * Mutable holder for the fields of a question a player submits: subject and content, two contact
 * fields, server id and character name, an event group id and a region. Every field starts null,
 * and each setter stores its value unchecked. Region can be set but is not read through this
 * class.
 */
package com.lorravo.sdk.customerservice;

/**
 * 客服：玩家提交的问题。
 */
public class QuestionBean {
    private String subject;
    private String content;
    private String acctel;
    private String sendEmail;
    private String serverId;
    private String chaName;
    private String eventGroupId;
    private String region;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAcctel() {
        return acctel;
    }

    public void setAcctel(String acctel) {
        this.acctel = acctel;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getChaName() {
        return chaName;
    }

    public void setChaName(String chaName) {
        this.chaName = chaName;
    }

    public String getEventGroupId() {
        return eventGroupId;
    }

    public void setEventGroupId(String eventGroupId) {
        this.eventGroupId = eventGroupId;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
