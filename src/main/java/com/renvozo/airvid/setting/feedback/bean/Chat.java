/*
 * Mutable data holder for one chat message, with nullable boxed fields set through a full
 * constructor or individual setters and read back through matching getters.
 */
package com.renvozo.airvid.setting.feedback.bean;

public class Chat extends BaseBean {
    /**
     * Boxed Float rather than float, so an id may be null, and comparing two ids with == compares
     * objects, not values.
     */
    private Float id;
    private String uid;
    private String content;
    private Integer role;
    private String time;
    /**
     * getChatFail returns this Boolean as is, so a test like if (chat.getChatFail()) throws on a
     * Chat whose flag was never set.
     */
    private Boolean chatFail;
    private String image;
    private Integer hasimg;
    private Integer uploadState;

    /**
     * Leaves every field null; callers fill it through setters, so unboxing any getter's result
     * before it is set throws NullPointerException.
     */
    public Chat() {

    }

    /**
     * Copies each argument straight into the field of the same name with no checks, so nulls are
     * accepted.
     */
    public Chat(Float id, String uid, String content, Integer role, String time,
            Boolean chatFail, String image, Integer hasimg, Integer uploadState) {
        this.id = id;
        this.uid = uid;
        this.content = content;
        this.role = role;
        this.time = time;
        this.chatFail = chatFail;
        this.image = image;
        this.hasimg = hasimg;
        this.uploadState = uploadState;
    }

    public Float getId() {
        return id;
    }

    public void setId(Float id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Boolean getChatFail() {
        return chatFail;
    }

    public void setChatFail(Boolean chatFail) {
        this.chatFail = chatFail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getHasimg() {
        return hasimg;
    }

    public void setHasimg(Integer hasimg) {
        this.hasimg = hasimg;
    }

    public Integer getUploadState() {
        return uploadState;
    }

    public void setUploadState(Integer uploadState) {
        this.uploadState = uploadState;
    }
}
