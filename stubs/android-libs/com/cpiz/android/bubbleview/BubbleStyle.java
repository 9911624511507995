// Stand-in for the BubbleView library (BubbleStyle), written for this project.
package com.cpiz.android.bubbleview;

public interface BubbleStyle {
    enum ArrowDirection { None, Left, Up, Right, Down }
}
