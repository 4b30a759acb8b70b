/*
 * Callback used to hand a loaded chat window list to the view.
 */
package com.ralvolix.pm.modle_chat.presenter.chat_window_list;

import com.ralvolix.pm.modle_chat.bean.ChatWindowItem;

import java.util.List;

public interface ChatWindowListView{
    void onChatWindowListResult(List<ChatWindowItem> data);
}
