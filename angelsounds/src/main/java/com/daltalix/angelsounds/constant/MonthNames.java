/*
 * Short English month names; index 0 is January and 11 is December.
 */
package com.daltalix.angelsounds.constant;

public class MonthNames {
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
}
