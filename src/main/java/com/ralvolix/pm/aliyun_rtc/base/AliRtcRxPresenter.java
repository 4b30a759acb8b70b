package com.ralvolix.pm.aliyun_rtc.base;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the RTC presenters: holds the attached view and the Rx subscriptions of its requests.
 * Detaching drops the view and cancels the requests still running, so none of them reaches a
 * view that is gone.
 */
public class AliRtcRxPresenter<T extends AliRtcBaseContract.BaseView> implements AliRtcBaseContract.BasePresenter<T> {

    protected T mView;
    protected CompositeSubscription mCompositeSubscription;

    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void attachView(T view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        if (mCompositeSubscription != null) {
            // An unsubscribed CompositeSubscription refuses new ones, so a later attach starts a
            // new one.
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }
}
