// Stand-in for the MPAndroidChart library (ColorTemplate), written for this project.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** Five soft colors: green, amber, coral, sky blue, lilac. */
    public static final int[] VORDIPLOM_COLORS = {0xFF81C784, 0xFFFFD54F, 0xFFFF8A65, 0xFF64B5F6, 0xFFBA68C8};

    /** Android's holo blue (#33B5E5). */
    public static int getHoloBlue() { return 0xFF33B5E5; }
}
