package answers;

/**
 * How often the problem of a network feedback happens; sent as its decimal number.
 */
public class FrequencyType {
    public static final int SEVERAL_TIMES = 1;
    public static final int ONCE = 2;
    public static final int LESS_OFTEN = 3;
    public static final int NEW_PROBLEM = 4;
}
