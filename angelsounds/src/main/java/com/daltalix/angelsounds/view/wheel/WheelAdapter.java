/*
 * Holds a wheel's texts by index; WheelView reads only the count and single items.
 */
package com.daltalix.angelsounds.view.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts of a wheel: a list, or the numbers from min to max inclusive (index 0 is min).
 */
public class WheelAdapter {

    private final List<String> items;

    public WheelAdapter(List<String> items) {
        // Kept as given, so later changes to the list show in the wheel.
        this.items = items;
    }

    public WheelAdapter(int min, int max) {
        items = new ArrayList<>();
        // (1, 12) gives "1" to "12"; min above max gives no items.
        for (int i = min; i <= max; i++) {
            items.add(String.valueOf(i));
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        return items.get(index);
    }
}
