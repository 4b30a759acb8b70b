package com.ralvolix.pm.modle_chat.function_view;

/**
 * One entry of the chat's add panel (拍照, 图片, 文件...): its icon and title.
 */
public class ChatAddItemBean {

    public int imgId;
    public String title;

    public ChatAddItemBean(int imgId, String title) {
        this.imgId = imgId;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
