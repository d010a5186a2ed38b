/*
 * Declares the single call through which an event is posted for delivery.
 */
package bus;

public interface Dispatcher {

	void post(Event event);
}
