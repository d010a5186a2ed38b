/*
 * Keeps an ArrayList of Series behind methods that all lock the list instance, so calls to add,
 * get, size and toArray from different threads take turns.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Thread-safe collection of series
public class SeriesList implements Serializable {

    private List series = new ArrayList();

    public synchronized void add(Series s) {
        this.series.add(s);
    }

    /**
     * ArrayList.toArray fills a new array, so series added later do not appear in a copy already
     * returned.
     */
    public synchronized Series[] toArray() {
        return (Series[]) this.series.toArray(new Series[0]);
    }

    public synchronized Series get(int position) {
        return (Series) this.series.get(position);
    }

    public synchronized int size() {
        return this.series.size();
    }
}
