/*
 * Holds the fields of a single row in the language selection list.
 */
package com.daltalix.angelsounds.bean;

/**
 * One row of the language list: its name, whether it is the language in use, and its code.
 */
public class LanguageItem {
    /**
     * A string resource id, not the text itself.
     */
    public int nameRes;
    public boolean selected;
    public String code;

    public LanguageItem(int nameRes, boolean selected, String code) {
        this.nameRes = nameRes;
        this.selected = selected;
        this.code = code;
    }
}
