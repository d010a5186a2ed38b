// Stand-in for the chart library's simple series renderer (package S3, class c_2): keeps the series colour.
package S3;

public class c_2 {
    public int color;

    /** Sets the series colour. */
    public void k(int color) {
        this.color = color;
    }
}
