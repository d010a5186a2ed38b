package answers;

/**
 * Where the problem of a network feedback happened; sent as its decimal number.
 */
public class LocationType {
    public static final int OUTDOOR = 1;
    public static final int IN_CAR = 2;
    public static final int PUBLIC_TRANSIT = 3;
    public static final int HOUSE = 4;
    public static final int OFFICE = 5;
    public static final int OTHER = 6;
}
