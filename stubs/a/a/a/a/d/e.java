/*
 * Stand-in for the chart library's legend: the layout fields are kept as given, x() switches the
 * legend off.
 */
package a.a.a.a.d;

public class e {
    public enum e_2 {
        b, c
    }

    public enum c {
        b, c
    }

    public enum d {
        a, b
    }

    public e_2 e_3 = e_2.b;
    public c d_3 = c.b;
    public d f = d.a;
    public float j = 8f;
    public float o = 4f;
    public float m = 6f;
    public float n = 5f;
    public boolean enabled = true;

    public void r() {
    }

    public void t() {
    }

    /** Switches the legend off. */
    public void x() {
        enabled = false;
    }
}
