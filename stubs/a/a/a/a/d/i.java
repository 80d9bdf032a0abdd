/*
 * Stand-in for the chart library's y axis.
 */
package a.a.a.a.d;

public class i extends b {
}
