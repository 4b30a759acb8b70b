package com.ralvolix.pm.modle_maillist.presenter;

import com.ralvolix.pm.modle_maillist.dao.bean.MailItem;

import java.util.List;

/**
 * Receives the address book from the database or the network.
 */
public interface MailView {
    /**
     * 查询的结果
     * @param islocal 是否是来自本地数据库
     * @param mailList 列表
     */
    void onMailResult(boolean islocal, List<MailItem> mailList);
}
