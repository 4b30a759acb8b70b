package com.ralvolix.pm.agora_rtc.model;

/**
 * One line of the live room's message list: who sent it (account), the text, whether this user
 * sent it, the name shown before the text, and the colour kept for the sender (background).
 */
public class MessageBean {

    private String account;
    private String message;
    private boolean beSelf;
    private String name;
    private int background;

    public MessageBean(String account, String message, boolean beSelf, String name) {
        this.account = account;
        this.message = message;
        this.beSelf = beSelf;
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBackground() {
        return background;
    }
}
