// Stand-in for the tutorial overlay library's queue: shows its steps one after another.
package g.a.a;

import java.util.LinkedList;

public class a_2 {
    private final LinkedList<b_2> steps = new LinkedList<>();

    public void b(b_2 step) {
        steps.add(step);
    }

    /** Shows the next step not shown before; each closing step shows the one after it. */
    public void c() {
        while (!steps.isEmpty()) {
            b_2 step = steps.poll();
            step.onClosed = this::c;
            if (step.show()) return;
        }
    }
}
