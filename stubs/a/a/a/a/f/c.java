/*
 * Stand-in for the chart library's value formatter: a(float) gives a value's text, b(float) an
 * axis label's, which is a's unless overridden.
 */
package a.a.a.a.f;

public class c {
    public String a(float value) {
        return String.valueOf(value);
    }

    public String b(float value) {
        return a(value);
    }
}
