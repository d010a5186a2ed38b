package listeners;

import model.MetricType;

/**
 * Told when the info icon of a metric is clicked; the host shows the explanation.
 */
public interface InfoListener {
    void showMetricWarning(MetricType type, String title, String text);
}
