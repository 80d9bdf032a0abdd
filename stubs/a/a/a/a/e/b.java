/*
 * Stand-in for the chart library's bar data set: entries, label, colours (one per stack value),
 * stack labels a and value formatter.
 */
package a.a.a.a.e;

import a.a.a.a.f.c;

import android.graphics.Color;

import java.util.List;

public class b implements a.a.a.a.h.b.a_2 {
    /** Labels of the stack values, or null. */
    public String[] a;
    public final List<? extends j> entries;
    public final String label;
    public int[] colors = {Color.rgb(140, 234, 255)};
    public int valueTextColor = Color.BLACK;
    /** The value formatter, or null to use the data's. */
    public c formatter;

    public b(List<? extends j> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void a(c valueFormatter) {
        formatter = valueFormatter;
    }

    /** Sets one colour. */
    public void c(int color) {
        colors = new int[]{color};
    }

    /** Sets the colours of the stack values. */
    public void a(int[] stackColors) {
        colors = stackColors;
    }

    public void x() {
    }

    /** Sets the colour of the value texts. */
    public void d(int color) {
        valueTextColor = color;
    }
}
