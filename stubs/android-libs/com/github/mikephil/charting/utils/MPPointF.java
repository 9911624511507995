// Stand-in for the MPAndroidChart library (MPPointF), written for this project.
package com.github.mikephil.charting.utils;

/** A point in pixels. getInstance/recycleInstance keep the library's calls; there is no pool. */
public class MPPointF {
    public float x, y;

    public MPPointF() { }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) { return new MPPointF(x, y); }
    public static void recycleInstance(MPPointF instance) { }

    @Override
    public String toString() { return "MPPointF(" + x + ", " + y + ")"; }
}
