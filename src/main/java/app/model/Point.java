/*
 * Pairs a float x and y that are set once in the constructor and only read back through the two
 * getters.
 */
package app.model;

import java.io.Serializable;

// Serializable point with float coordinates
public final class Point implements Serializable {

    private float x;

    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

}
