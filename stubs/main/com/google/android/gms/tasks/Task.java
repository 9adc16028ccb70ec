/*
 * Stand-in for Google Sign-In (play-services-auth), which these machines lack: only the members
 * the SDK calls. The account is the one carried by the result intent (extras "id", "idToken",
 * "email", "photoUrl"); an intent without one is a cancelled sign-in.
 */
package com.google.android.gms.tasks;

/** An already finished task: its listeners run at once. */
public final class Task<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Exception e);
    }

    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception error) {
        return new Task<>(null, error);
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (error == null) {
            return result;
        }
        if (type.isInstance(error)) {
            throw type.cast(error);
        }
        throw new IllegalStateException(error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (error == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }
}
