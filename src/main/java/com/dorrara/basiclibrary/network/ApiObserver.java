package com.dorrara.basiclibrary.network;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an API call with empty defaults, so a caller overrides only what it needs. It is
 * also the Disposable of its subscription: dispose() stops the call and drops later callbacks.
 */
public class ApiObserver<T> implements Observer<T>, Disposable {

    private static final String TAG = "ApiObserver";

    private Disposable disposable;
    private boolean disposed;

    @Override
    public void onSubscribe(Disposable d) {
        synchronized (this) {
            disposable = d;
            if (!disposed) {
                return;
            }
        }
        // Disposed before the subscription arrived.
        d.dispose();
    }

    @Override
    public void onNext(T value) {
    }

    /**
     * Logs the failure. Overrides that call super keep the log.
     */
    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "API call failed: " + e);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void dispose() {
        Disposable d;
        synchronized (this) {
            disposed = true;
            d = disposable;
        }
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public synchronized boolean isDisposed() {
        return disposed;
    }
}
