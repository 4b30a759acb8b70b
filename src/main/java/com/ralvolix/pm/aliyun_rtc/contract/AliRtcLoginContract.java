/*
 * Login contract in which the presenter fetches auth info for a user and room from an auth URL,
 * and the view shows it and toggles a progress dialog.
 */
package com.ralvolix.pm.aliyun_rtc.contract;

import com.ralvolix.pm.aliyun_rtc.base.AliRtcBaseContract;
import com.ralvolix.pm.aliyun_rtc.bean.RTCAuthInfo;

public  interface AliRtcLoginContract {
    interface view extends AliRtcBaseContract.BaseView {
        void showAuthInfo(RTCAuthInfo rtcAuthInfo);
        void showProgressDialog(boolean isShow);
    }
    interface Present<T> extends AliRtcBaseContract.BasePresenter<T> {
        void getAuthInfo(String userId,String sessionNumber,String authUrl);
    }
}
