/*
 * Generic response envelope: a status code, a message and a typed data payload.
 */
package com.ralvolix.pm.network.bean;

import java.io.Serializable;

/**
 * 通用返回的实体类
 */
public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;
    public int ret;
    public String msg;
    public T data;


}
