// Stand-in for the chart library's bar chart (package Q3, class b_2); only its type enum is used.
package Q3;

public class b_2 {
    /** Bar chart type: bars side by side, or heaped on each other. */
    public enum a_2 {
        DEFAULT,
        HEAPED
    }
}
