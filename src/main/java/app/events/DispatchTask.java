package app.events;

import java.util.Map;

import bus.Event;

/**
 * Hands one event to one subscriber; run on the subscriber's executor.
 */
final class DispatchTask implements Runnable {

	private final Map.Entry entry;
	private final Event event;

	DispatchTask(Map.Entry entry, Event event) {
		this.entry = entry;
		this.event = event;
	}

	@Override
	public void run() {
		EventBus.dispatch(this.entry, this.event);
	}
}
