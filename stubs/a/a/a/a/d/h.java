/*
 * Stand-in for the chart library's x axis: labels come from the formatter's b(float) at each x.
 */
package a.a.a.a.d;

public class h extends b {
    public enum a_2 {
        a
    }

    /** Kept as given. */
    public a_2 P = a_2.a;

    public void a(boolean value) {
    }
}
