package com.renvozo.airvid.setting.feedback.bean;

/**
 * Row of CHAT_FILED (ChatFiledDao): an image of the feedback chat kept on the device, under the user's
 * uid or token and keyed by its path (FeedbackDBHelper).
 */
public class ChatFiled {
    private Long id;
    private String uid;
    private String token;
    private String imagePath;

    public ChatFiled() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
