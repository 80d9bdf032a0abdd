/*
 * Stand-in for the chart library's entry: a value y at position x.
 */
package a.a.a.a.e;

public class j {
    public final float x;
    public final float y;

    public j(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
