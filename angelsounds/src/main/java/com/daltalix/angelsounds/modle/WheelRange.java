/*
 * Plain data holder that configures a number-picker wheel: its bounds, starting value and label.
 */
package com.daltalix.angelsounds.modle;

/**
 * Range of one number wheel: its values run from minValue to maxValue.
 */
public class WheelRange {
    public int minValue;
    public int maxValue;
    /**
     * Nothing here keeps it between minValue and maxValue; whoever builds the wheel decides that.
     */
    public int defaultValue;
    public String label;
}
