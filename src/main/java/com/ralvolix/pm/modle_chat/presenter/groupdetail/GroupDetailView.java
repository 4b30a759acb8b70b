/*
 * View callback that receives the parsed group detail, possibly null, together with the caller's
 * request codes.
 */
package com.ralvolix.pm.modle_chat.presenter.groupdetail;

import com.ralvolix.pm.modle_chat.bean.QunXiangQing;

public interface GroupDetailView {

    /**
     * @param postition 请求代码标识 主要是区分向谁更新信息
     */
    void onGroupInfoDetail(QunXiangQing message, int... postition);
}
