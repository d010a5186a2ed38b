package bus;

/**
 * An event; subscribers register for its class.
 */
public interface Event {
}
