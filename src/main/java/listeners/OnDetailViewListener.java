package listeners;

import model.MetricType;

/**
 * Told when the detail view of a metric opens (the host stops its data refresh) and closes (the
 * host refreshes its data again).
 */
public interface OnDetailViewListener {
    void onDetailViewClosed(MetricType type);

    void onDetailViewOpened(MetricType type);
}
