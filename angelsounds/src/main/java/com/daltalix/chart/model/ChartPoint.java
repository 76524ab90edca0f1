/*
 * The field names match the saved JSON keys. [{"x":4,"time":"00:02"}] reads back as one mark at
 * sample 4.
 */
package com.daltalix.chart.model;

/**
 * A mark on the chart, such as a fetal move: x is the index of the FHR sample it stands at (two
 * samples a second), time the elapsed-time text shown when it was set. Saved as JSON with the
 * record and read back with Gson.
 */
public class ChartPoint {

	private int x;

	private String time;

	public ChartPoint(int x, String time) {
		this.x = x;
		this.time = time;
	}

	public int getX() {
		return x;
	}
}
