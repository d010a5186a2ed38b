// Stand-in for the chart library's pan listener (package T3, interface d_2).
package T3;

public interface d_2 {
    /** Called after the chart was panned. */
    void a();
}
