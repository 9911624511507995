// Stand-in for the MPAndroidChart library (Description), written for this project.
package com.github.mikephil.charting.components;

/** Only its enabled flag is kept; the stand-in charts draw no description. */
public class Description extends ComponentBase { }
