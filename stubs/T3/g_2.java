// Stand-in for the chart library's zoom listener (package T3, interface g_2).
package T3;

public interface g_2 {
    /** Called when the zoom is reset. */
    void a();

    /** Called after the chart was zoomed. */
    void b(f_2 event);
}
