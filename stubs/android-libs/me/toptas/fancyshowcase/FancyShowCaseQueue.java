// Stand-in for the FancyShowCaseView library (FancyShowCaseQueue), written for this project.
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;

/** Shows its showcases one after another: the next is shown when the current one is dismissed. */
public class FancyShowCaseQueue {
    private final ArrayDeque<FancyShowCaseView> queue = new ArrayDeque<>();

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    public void show() {
        FancyShowCaseView next = queue.poll();
        if (next == null) return;
        next.setOnDismissed(this::show);
        next.show();
    }
}
