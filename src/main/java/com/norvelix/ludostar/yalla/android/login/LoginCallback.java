/*
 * Receives a login outcome as a result code, a message and data.
 */
package com.norvelix.ludostar.yalla.android.login;

public interface LoginCallback<T> {
    void onResult(int code,String message,T data);
}
