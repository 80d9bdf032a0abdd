/*
 * Stand-in for the chart library's bar entry: one value, or a stack a whose sum is the bar.
 */
package a.a.a.a.e;

public class c extends j {
    /** The stacked values, or null. */
    public final float[] a;

    /** A bar whose position is its index in the data set. */
    public c(float y) {
        super(Float.NaN, y);
        this.a = null;
    }

    public c(float x, float[] stack) {
        super(x, sum(stack));
        this.a = stack;
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        return sum;
    }
}
