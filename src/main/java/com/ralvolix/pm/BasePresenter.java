/*
 * Abstract base that only requires each presenter subclass to implement destory().
 */
package com.ralvolix.pm;

/**
 * desc:   mvp的基类
 */

public abstract class BasePresenter {
    public abstract void destory();
}
