// Stand-in for the MPAndroidChart library (XAxis), written for this project.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /** The stand-in charts always put the labels at the bottom (left for horizontal bars). */
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) { this.position = position; }

    /** Degrees, clockwise. */
    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
    public float getLabelRotationAngle() { return labelRotationAngle; }
}
