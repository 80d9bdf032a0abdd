/*
 * Stand-in for the chart library's pie data: one data set.
 */
package a.a.a.a.e;

public class k {
    public final l set;

    public k(l set) {
        this.set = set;
    }

    public void i() {
    }

    public void h() {
    }
}
