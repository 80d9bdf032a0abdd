/*
 * Stand-in for the chart library's listener for a tapped value.
 */
package a.a.a.a.i;

import a.a.a.a.e.j;
import a.a.a.a.g.c;

public interface d {
    void a(j e, c h);
}
