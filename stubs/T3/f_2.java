// Stand-in for the chart library's zoom event (package T3, class f_2).
package T3;

public class f_2 {
}
