/*
 * Stores x/y points in a map keyed by x, moving a repeated x upward so no earlier point is
 * overwritten, and widens the min/max bounds as each point arrives. Bounds start at opposite
 * extremes (min at Double.MAX_VALUE, max at its negation), so an empty series reports each min
 * above its max. Points are read back by index through keyAt and valueAt, by x through indexOfX,
 * or as an x range through getRange, which can stretch the range to take in the neighbouring
 * points. Point access, the count and range queries lock the series instance; the bounds getters
 * do not.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import util.PointMap;

// Named series of x/y points that keeps track of its bounds
public class Series implements Serializable {

    // Points keyed by x
    private final PointMap points = new PointMap();

    // Smallest x value
    private double minX = Double.MAX_VALUE;

    // Largest x value
    private double maxX = -Double.MAX_VALUE;

    // Smallest y value
    private double minY = Double.MAX_VALUE;

    // Largest y value
    private double maxY = -Double.MAX_VALUE;

    // Labels
    private List labels = new ArrayList();

    // Additional points keyed by x
    private final PointMap auxPoints = new PointMap();

    // Name of the series
    private String name;

    // Index of the axis the series belongs to
    private final int axisIndex;

 	//--------------------------------------------------------------------------------------------------------
    // Constructors
	//--------------------------------------------------------------------------------------------------------
    public Series(String name) {
        this(name, 0);
    }

    public Series(String name, int axisIndex) {
        this.name = name;

        this.axisIndex = axisIndex;

        // No points exist yet, so this only resets the four bounds to their sentinels.
        recomputeBounds();
    }

    /**
     * Rebuilds the bounds from scratch by walking every stored point by index; because of the
     * sentinels, the first point sets all four values.
     */
    private void recomputeBounds() {
        this.minX = Double.MAX_VALUE;

        this.maxX = -Double.MAX_VALUE;

        this.minY = Double.MAX_VALUE;

        this.maxY = -Double.MAX_VALUE;

        int count = getPointCount();

        for(int i = 0; i < count; i++) {
            updateBounds(getPointX(i), getPointY(i));
        }
    }

    private void updateBounds(double x, double y) {
        this.minX = Math.min(this.minX, x);

        this.maxX = Math.max(this.maxX, x);

        this.minY = Math.min(this.minY, y);

        this.maxY = Math.max(this.maxY, y);
    }

    // Adds a point; an x that is already taken is moved up until it is free
    public synchronized void addPoint(double x, double y) {
        // Each pass adds one ulp of the current x: a taken 1.0 becomes 1.0000000000000002 (1.0 +
        // 2.22e-16), and the loop keeps climbing while that key is taken too. At 0 the step is
        // Double.MIN_VALUE, so the loop still advances.
        for( ; this.points.get(x) != null; x += stepFor(x))
        {
        }

        this.points.put(x, y);

        // The bounds take the adjusted x, not the x the caller passed in.
        updateBounds(x, y);
    }

    public String getLabel(int p) {
        return (String) this.labels.get(p);
    }

    public int getLabelCount() {
        return this.labels.size();
    }

    public double getAuxX(int p) {
        return ((Double) this.auxPoints.keyAt(p)).doubleValue();
    }

    public double getAuxY(int p) {
        return ((Double) this.auxPoints.valueAt(p)).doubleValue();
    }

    public int indexOfX(double x) {
        return this.points.indexOf(x);
    }

    public synchronized int getPointCount() {
        return this.points.size();
    }

    public double getMaxX() {
        return this.maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public double getMinX() {
        return this.minX;
    }

    public double getMinY() {
        return this.minY;
    }

    /**
     * Step used by the collision loop in addPoint; an override must return a positive amount, or
     * that loop never moves past a taken key.
     */
    protected double stepFor(double x) {
        return Math.ulp(x);
    }

    /**
     * With fit set, the range grows by one key on each side. With keys 1 to 5 and a range of 2.5
     * to 3.5, x0 becomes 2 (the largest key below 2.5). The tail from 3.5 starts at 4, and its
     * next key, 5, becomes the exclusive end, giving 2, 3 and 4. Without fit, only 3 comes back.
     */
    public synchronized SortedMap getRange(double x0, double x1, boolean fit) {
        if (fit) {
            SortedMap head = this.points.headMap(Double.valueOf(x0));

            if (!head.isEmpty()) {
                x0 = ((Double) head.lastKey()).doubleValue();
            }
            SortedMap tail = this.points.tailMap(Double.valueOf(x1));

            if (!tail.isEmpty()) {
                Iterator i = tail.keySet().iterator();

                Double first = (Double) i.next();
                if (i.hasNext())
                    x1 = ((Double) i.next()).doubleValue();
                else {
                    // The last key is taken in: subMap excludes its upper end.
                    x1 = Math.nextUp(first.doubleValue());
                }
            }
        }
        // subMap is reached only when x0 <= x1; a reversed range returns a new, empty TreeMap that
        // is not part of points.
        if (x0 <= x1) {
            return this.points.subMap(Double.valueOf(x0), Double.valueOf(x1));
        }
        return new TreeMap();
    }

    public int getAxisIndex() {
        return this.axisIndex;
    }

    public String getName() {
        return this.name;
    }

    public synchronized double getPointX(int p) {
        return ((Double) this.points.keyAt(p)).doubleValue();
    }

    public synchronized double getPointY(int p) {
        return ((Double) this.points.valueAt(p)).doubleValue();
    }

}
