/*
 * Carries a status code and message without data, and can convert itself into the generic
 * envelope.
 */
package com.ralvolix.pm.network.bean;

import java.io.Serializable;

/**
 * 服务器和客户端约定返回数据格式，此处为不带data的一般情况
 */
public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;
    public int ret;
    public String msg;

    /**
     * data stays null in the returned LzyResponse.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.ret = ret;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
