/*
 * Returns the single result of an asynchronous call.
 */
package com.daltalix.angelsounds.callback;

/**
 * Answer of a server call or a background job; null means it failed.
 */
public interface ResultCallback<T> {
    void onResult(T t);
}
