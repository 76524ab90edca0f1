/*
 * Callback for WheelView when it settles; index is its current item.
 */
package com.daltalix.angelsounds.view.wheel;

/**
 * Told the wheel's index once a slide has come to rest.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
