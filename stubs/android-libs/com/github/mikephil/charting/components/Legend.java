// Stand-in for the MPAndroidChart library (Legend), written for this project.
package com.github.mikephil.charting.components;

/** Only its enabled flag is kept; the stand-in charts draw no legend. */
public class Legend extends ComponentBase { }
