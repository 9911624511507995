// Stand-in for the MPAndroidChart library (PieEntry), written for this project.
package com.github.mikephil.charting.data;

/** A slice: its value is the y; its x is unused (0). */
public class PieEntry extends Entry {
    public PieEntry(float value, Object data) { super(0f, value, data); }
}
