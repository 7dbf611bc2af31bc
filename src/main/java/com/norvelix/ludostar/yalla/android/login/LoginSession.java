/*
 * Lifecycle contract that LoginManager uses to start, cancel and query a login.
 */
package com.norvelix.ludostar.yalla.android.login;

public interface LoginSession<T> {
    void start(LoginCallback<T> callback);

    void cancel();

    boolean isCancelled();
}
