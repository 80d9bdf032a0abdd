/*
 * Stand-in for the chart library's highlight: a is the x position of the tapped bar, f the index
 * of the tapped stack value.
 */
package a.a.a.a.g;

public class c {
    public final float a;
    public final int f;

    public c(float x, int stackIndex) {
        this.a = x;
        this.f = stackIndex;
    }
}
