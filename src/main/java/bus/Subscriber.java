/*
 * Receives each posted event of a class it subscribed to.
 */
package bus;

public interface Subscriber {

	void handle(Event event);
}
