/*
 * Stand-in for the chart library's stacked bar chart; the bar chart a_2 draws the stacks.
 */
package a.a.a.a.c;

import android.content.Context;

public class d extends a_2 {
    public d(Context context) {
        super(context);
    }
}
