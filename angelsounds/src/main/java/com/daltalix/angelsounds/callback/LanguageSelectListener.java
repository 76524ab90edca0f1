/*
 * Notifies a listener of the language the user chose.
 */
package com.daltalix.angelsounds.callback;

/**
 * Told the code of the language the user picked.
 */
public interface LanguageSelectListener {
    void onLanguageSelected(String language);
}
