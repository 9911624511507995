// Stand-in for the FancyShowCaseView library (FocusShape), written for this project.
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE, ROUNDED_RECTANGLE
}
