/*
 * Stand-in for the chart library's bar data: the data sets, the bar width a (share of one x step)
 * and the space between grouped bars.
 */
package a.a.a.a.e;

import a.a.a.a.f.c;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public float a = 0.85f;
    public float barSpace = 0f;
    public final List<b> sets = new ArrayList<>();
    public c formatter = new c();

    public a_2(List<?> dataSets) {
        for (Object set : dataSets) {
            sets.add((b) set);
        }
    }

    public a_2(b set) {
        sets.add(set);
    }

    /** Groups the data sets side by side with this space between their bars. */
    public void a(float fromX, float space) {
        barSpace = space;
    }

    public void a(c valueFormatter) {
        formatter = valueFormatter;
    }
}
