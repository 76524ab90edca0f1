/*
 * Callback interface for screens that react to the soft keyboard opening or closing.
 */
package com.daltalix.angelsounds.listener;

/**
 * A screen that wants to know when the soft keyboard opens or closes.
 */
public interface ActivityListener {
    void onKeyboardStateChanged(boolean isOpen);
}
