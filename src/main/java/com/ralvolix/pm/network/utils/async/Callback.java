/*
 * Single-method callback that receives one value of type T.
 */
package com.ralvolix.pm.network.utils.async;

public interface Callback<T> {
    void call(T t);
}
