/*
 * Holds the Task type: started login work that can be cancelled.
 */
package com.norvelix.ludostar.yalla.android.login;

/**
 * Work that a login session starts and may cancel.
 */
public final class Tasks {

    public interface Task {
        void cancel();
    }
}
