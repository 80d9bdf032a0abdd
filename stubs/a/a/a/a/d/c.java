/*
 * Stand-in for the chart library's description: a_5 is its text, drawn when a chart has no data.
 */
package a.a.a.a.d;

public class c {
    public String a_5 = "";
}
