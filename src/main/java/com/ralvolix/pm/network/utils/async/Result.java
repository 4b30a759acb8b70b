/*
 * Success-or-failure holder whose fields are set once: success carries a value with a null cause,
 * failed carries a cause with a null value, and succeed() tells callers which one to read.
 */
package com.ralvolix.pm.network.utils.async;

public class Result<T> {

    final boolean succeed;

    final T value;

    final String cause;

    /**
     * Private, so instances come only from the two factories.
     */
    private Result(boolean succeed, T value, String cause) {
        this.succeed = succeed;
        this.value = value;
        this.cause = cause;
    }

    public static <T> Result<T> success(T value) {
        return new Result<T>(true, value, null);
    }

    public static <T> Result<T> failed(String cause) {
        return new Result<T>(false, null, cause);
    }

    public boolean succeed() {
        return succeed;
    }

    public T value() {
        return value;
    }

    public String cause() {
        return cause;
    }
}
