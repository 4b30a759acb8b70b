/*
 * Receives the work status string the status presenter fetched for display.
 */
package com.ralvolix.pm.modle_maillist.presenter;

public interface MailItemStatusView {
    /**
     * 获取到的工作状态
     */
    void onStatusResult(String ryzt);
}
