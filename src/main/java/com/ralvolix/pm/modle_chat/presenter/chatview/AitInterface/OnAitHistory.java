/*
 * Callback pair that delivers either a list of loaded history messages or an error string.
 */
package com.ralvolix.pm.modle_chat.presenter.chatview.AitInterface;

import com.ralvolix.pm.modle_chat.bean.Message;

import java.util.List;

public interface OnAitHistory {
    void onHistorySuccess(List<Message> currentDatas);
    void onHistoryFail(String error);
}
