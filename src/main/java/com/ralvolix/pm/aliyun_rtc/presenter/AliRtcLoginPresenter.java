/*
 * Presenter that fetches RTC auth info for the attached login view. getAuthInfo runs the request
 * on the io scheduler and delivers results on the Android main thread. It shows a progress dialog
 * while the request runs and passes the parsed RTCAuthInfo to the view.
 */
package com.ralvolix.pm.aliyun_rtc.presenter;

import com.ralvolix.pm.aliyun_rtc.base.AliRtcRxPresenter;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;
import com.ralvolix.pm.aliyun_rtc.contract.AliRtcLoginContract;
import com.ralvolix.pm.aliyun_rtc.network.AliRtcRetrofitHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AliRtcLoginPresenter extends AliRtcRxPresenter<AliRtcLoginContract.view> implements AliRtcLoginContract.Present<AliRtcLoginContract.view> {

    @Override
    public void getAuthInfo(String userId,String sessionNumber,String authUrl) {
        Subscription subscription = AliRtcRetrofitHelper.getAuthAPI(authUrl)
                .getRTCAuthInfo(userId,  sessionNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                           mView.showProgressDialog(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                           mView.showProgressDialog(false);
                    }
                })
                .subscribe(new Action1<RTCAuthInfo>() {
                    @Override
                    public void call(RTCAuthInfo rtcAuthInfo) {
                           mView.showAuthInfo(rtcAuthInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                          throwable.printStackTrace();
                    }
                });
        // Hands the subscription to the base presenter's addSubscribe.
        addSubscribe(subscription);
    }
}
