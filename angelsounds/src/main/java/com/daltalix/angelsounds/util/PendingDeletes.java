/*
 * Keeps the ids as one comma-joined string under KEY in the preferences. Each method reads the
 * whole list, changes it and writes it back, and synchronized keeps these steps from interleaving.
 */
package com.daltalix.angelsounds.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of records deleted here whose delete has not reached the server yet. Id 0 was never on the
 * server and is not kept.
 */
public class PendingDeletes {
    private static final String KEY = "pending_deletes";

    public static synchronized void add(long id) {
        List<Long> ids = getAll();
        // E.g. with "12,40" stored, add(40) changes nothing and add(7) stores "12,40,7".
        if (id != 0 && !ids.contains(id)) {
            ids.add(id);
            save(ids);
        }
    }

    public static synchronized void remove(long id) {
        List<Long> ids = getAll();
        // Long.valueOf removes the matching value, not a position; an absent id leaves the list as
        // it was.
        ids.remove(Long.valueOf(id));
        save(ids);
    }

    public static synchronized List<Long> getAll() {
        List<Long> ids = new ArrayList<>();
        // An empty string splits into no parts, so nothing stored gives an empty list.
        for (String id : TextUtils.split(PrefUtil.getString(ActivityUtil.getContext(), KEY), ",")) {
            ids.add(Long.parseLong(id));
        }
        return ids;
    }

    private static void save(List<Long> ids) {
        PrefUtil.putString(ActivityUtil.getContext(), KEY, TextUtils.join(",", ids));
    }
}
