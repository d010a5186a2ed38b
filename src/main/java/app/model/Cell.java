/*
 * Holds a grid cell's column and row together with the latitude and longitude given to its
 * constructor.
 */
package app.model;

public class Cell {

    private double latitude;
    private double longitude;

    private int column;
    private int row;

    public Cell(int column, int row, double latitude, double longitude) {
        this.column = column;
        this.row = row;
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
