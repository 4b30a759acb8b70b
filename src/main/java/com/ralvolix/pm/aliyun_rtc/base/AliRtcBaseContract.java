/*
 * Generic contracts in which presenters attach to and detach from a view.
 */
package com.ralvolix.pm.aliyun_rtc.base;

public interface AliRtcBaseContract {
    interface BasePresenter<T> {
        void attachView(T view);
        void detachView();
    }
    interface BaseView {

    }
}
