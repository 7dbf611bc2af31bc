/*
 * Base LoginSession that tracks cancellation and the task subclasses return from createTask. start
 * clears the cancelled flag before creating the task; cancel cancels that task and sets the flag
 * until the next start.
 */
package com.norvelix.ludostar.yalla.android.login;

public abstract class BaseLoginSession implements LoginSession<String> {
    private Tasks.Task task;
    private boolean cancelled;

    @Override
    public void start(final LoginCallback<String> callback) {

        cancelled = false;
        task = createTask(callback);
    }

    protected abstract Tasks.Task createTask(final LoginCallback<String> callback);

    @Override
    public void cancel() {

        if (task != null) {
            task.cancel();
            task = null;
        }

        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
