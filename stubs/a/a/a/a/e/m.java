/*
 * Stand-in for the chart library's pie entry: a value and its label.
 */
package a.a.a.a.e;

public class m extends j {
    public final String label;

    public m(float value, String label) {
        super(Float.NaN, value);
        this.label = label;
    }
}
