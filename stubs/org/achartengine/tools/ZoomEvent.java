// Stand-in for AChartEngine's zoom event (org.achartengine.tools.ZoomEvent).
package org.achartengine.tools;

public class ZoomEvent {
}
