/*
 * Checks that an EventBus hands each posted event only to the subscribers of that event's class,
 * on the executor given when they subscribed. Events posted before flushPending are held until it
 * runs.
 */
package app.events;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import bus.Event;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EventBusTest {
	static class Ping implements Event {}
	static class Pong implements Event {}

	@Test public void deliversQueuedAndLaterEventsToTheTypesSubscribersOnTheirExecutors() {
		List<Runnable> onExecutor = new ArrayList<>();
		List<Event> got = new ArrayList<>();
		EventBus bus = new EventBus(Runnable::run);
		bus.subscribe(Ping.class, onExecutor::add, got::add);
		// The Pong subscriber fails the test if it is ever called, so delivery has to follow the
		// event's class.
		bus.subscribe(Pong.class, Runnable::run, event -> fail("Pong subscriber got " + event));
		Ping early = new Ping();
		bus.post(early);
		// Nothing has reached the Ping subscriber's executor yet, so the early event is still
		// queued.
		assertTrue(onExecutor.isEmpty());
		bus.flushPending();
		Ping late = new Ping();
		bus.post(late);
		assertTrue(got.isEmpty());
		onExecutor.forEach(Runnable::run);
		assertEquals(asList(early, late), got);
	}
}
