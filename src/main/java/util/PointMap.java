package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

/**
 * Points keyed by x in ascending order, also reachable by their index.
 */
public class PointMap extends TreeMap<Double, Double> {

	private final ArrayList<Double> keys = new ArrayList<>();

	@Override
	public Double put(Double x, Double y) {
		int index = Collections.binarySearch(this.keys, x);
		if(index < 0) {
			this.keys.add(-index - 1, x);
		}
		return super.put(x, y);
	}

	public Object keyAt(int index) {
		return this.keys.get(index);
	}

	public Object valueAt(int index) {
		return get(this.keys.get(index));
	}

	/** Index of x, or a negative number when x is not a key. */
	public int indexOf(double x) {
		return Collections.binarySearch(this.keys, x);
	}
}
