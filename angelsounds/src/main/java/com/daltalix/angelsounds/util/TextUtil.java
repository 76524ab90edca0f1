/*
 * Normalises possibly null text before it is shown or compared.
 */
package com.daltalix.angelsounds.util;

public class TextUtil {

    /**
     * @return the text trimmed, "" for null
     */
    public static String format(String text) {
        return text == null ? "" : text.trim();
    }
}
