/*
 * Builds the list from the ISO country codes, each named in the default language, and maps between
 * a name and its stored number.
 */
package com.daltalix.angelsounds.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Countries by name; a user's country is stored as its place in this list plus one (0 for none).
 */
public class CountryUtils {

    public static List<String> getCountries() {
        List<String> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Locale("", code).getDisplayCountry());
        }
        return countries;
    }

    public static String convert(long country) {
        List<String> countries = getCountries();
        // 0, negative numbers and numbers past the list's end all give an empty name.
        return country > 0 && country <= countries.size() ? countries.get((int) country - 1) : "";
    }

    public static long convert(String name) {
        // An unknown name makes indexOf give -1, so 0 is stored; the first country gives 1.
        return getCountries().indexOf(name) + 1;
    }
}
