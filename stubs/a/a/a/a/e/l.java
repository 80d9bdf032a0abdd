/*
 * Stand-in for the chart library's pie data set: entries and slice colours.
 */
package a.a.a.a.e;

import android.graphics.Color;

import java.util.List;

public class l {
    public final List<m> entries;
    public final String label;
    public int[] colors = {Color.rgb(140, 234, 255)};

    public l(List<m> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void a() {
    }

    public void a(int[] sliceColors) {
        colors = sliceColors;
    }
}
