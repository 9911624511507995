// Stand-in for the MPAndroidChart library (YAxis), written for this project.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private boolean startAtZero = true;

    /** When true (the default) the value range always includes 0. */
    public void setStartAtZero(boolean startAtZero) { this.startAtZero = startAtZero; }
    public boolean isStartAtZero() { return startAtZero; }
}
