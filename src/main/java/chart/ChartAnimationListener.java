package chart;

/**
 * Listener for the end of a bar chart animation.
 */
public interface ChartAnimationListener {
}
