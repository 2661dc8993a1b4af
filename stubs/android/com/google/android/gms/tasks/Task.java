/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task).
 * Why a stand-in: the credential and sign-in calls that hand out these tasks are answered by the
 * Google Play services app on a device, which is not here, and that service is not rebuilt. Written
 * from the app's callers (LoginActivity): only the members they use. A stand-in task is complete
 * when it is made; its listeners are posted to the main looper, as a device delivers them.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that completed with the given result (used by the other stand-ins). */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    /** A task that failed with the given exception (used by the other stand-ins). */
    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws when the task failed; the cause is the task's exception. */
    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
