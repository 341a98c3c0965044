/*
 * Generic callback that delivers a successful response of type T.
 */
package com.quanevo.network;

public interface HttpListener<T> {

    void onHttpRespones(T t);
}
