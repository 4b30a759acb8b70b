package com.ralvolix.pm.zxing.activity;

/**
 * Told once the capture source is ready: null, or the exception that kept it from starting.
 */
public interface CameraInitCallBack {

    void callBack(Exception e);
}
