/*
 * Stand-in for the chart library's bar data set type, which the bar data set b implements.
 */
package a.a.a.a.h.b;

public interface a_2 {
}
