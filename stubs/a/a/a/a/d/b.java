/*
 * Stand-in for the chart library's axis base, shared by the x axis h and the y axis i: it keeps the
 * maximum, the label formatter and the colours the charts draw with.
 */
package a.a.a.a.d;

import android.graphics.Color;

public class b {
    /** Kept as given. */
    public int b_3 = Color.LTGRAY;
    /** Colour of the axis line. */
    public int d = Color.DKGRAY;
    public float maximum = Float.NaN;
    public int textColor = Color.BLACK;
    public a.a.a.a.f.c formatter = new a.a.a.a.f.c();

    public void n() {
    }

    public void h() {
    }

    /** Sets the axis maximum. */
    public void a(float max) {
        maximum = max;
    }

    /** Sets the label formatter. */
    public void a(a.a.a.a.f.c labelFormatter) {
        formatter = labelFormatter;
    }

    /** Sets the label colour. */
    public void b(int color) {
        textColor = color;
    }
}
