/* Stand-in for the Google Play services Tasks API's Task (the real SDK can't be had here): an already finished task holding its result, or the exception it failed with. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /** The task is already done, so the listener is called at once, on the main looper. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * A failed task gives null here, unlike Play services' Task, which throws
     * RuntimeExecutionException.
     */
    public T getResult() {
        return result;
    }

    private Exception exception;

    /** A failed task (used by the stand-in GoogleSignIn). */
    public static <T> Task<T> failed(Exception exception) {
        Task<T> task = new Task<>(null);
        task.exception = exception;
        return task;
    }

    public Exception getException() {
        return exception;
    }

    /** The result, or the failure when it is of the given type. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
