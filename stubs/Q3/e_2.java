// Stand-in for the chart library's point style (package Q3, enum e_2).
package Q3;

public enum e_2 {
    CIRCLE
}
