/*
 * View callbacks for a delivered group list and for a signal that member counts were refreshed.
 */
package com.ralvolix.pm.modle_chat.presenter.grouplist;

import com.ralvolix.pm.modle_chat.bean.QunZu;

public interface GroupListView {
    /**
     * 获取本地或者实时获取群列表
     */
    void onGroupListResult(QunZu qunZu);


    /**
     * 群成员数量刷新
     */
    void onGroupItemNumRefresh();


}
