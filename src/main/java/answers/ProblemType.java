package answers;

/**
 * The problem chosen on the first page of the network feedback; sent as its decimal number.
 */
public class ProblemType {
    public static final int SPEED = 1;
    public static final int FULL = 2;
    public static final int FAILURE = 3;
    public static final int ACCESS = 4;
    public static final int OTHER_DEVICE = 5;
    public static final int OTHER_NETWORK = 6;
}
