/*
 * Buffers posted events until flushPending runs, then delivers each event to every subscriber
 * registered for its exact runtime class. Delivery goes through the executor each subscriber
 * supplied when subscribing, with one DispatchTask per subscriber. Subscription and the queue flag
 * are guarded by this object's monitor, while dispatch loops run outside it. The static dispatch
 * path simply calls the subscriber's handle method.
 */
package app.events;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.common.base.Preconditions;

import bus.Bus;
import bus.Dispatcher;
import bus.Event;
import bus.Subscriber;

/**
 * Hands posted events to subscribers on their executors.
 * Events posted before {@link #flushPending()} is called are queued.
 */
class EventBus implements Dispatcher, Bus {

	/**
	 * Maps an event class to a ConcurrentHashMap of subscriber to executor, so post can walk an
	 * inner map while subscribe adds to it.
	 */
	private final Map subscriptions = new HashMap();
	/**
	 * Non-null means events are still buffered; flushPending sets it to null and nothing here
	 * restores it.
	 */
	private Queue pending = new ArrayDeque();
	private final Executor executor;

	EventBus(Executor executor) {
		this.executor = executor;
	}

	public static void dispatch(Map.Entry entry, Event event) {
		invoke(entry, event);
	}

	private synchronized Set entriesFor(Event event) {
		// Lookup uses the exact class, so subscribers of a superclass or interface are not
		// matched.
		Map subscribers = (Map)this.subscriptions.get(event.getClass());
		return subscribers == null ? Collections.emptySet() : subscribers.entrySet();
	}

	private static void invoke(Map.Entry entry, Event event) {
		((Subscriber)entry.getKey()).handle(event);
	}

	@Override
	public synchronized void subscribe(Class event, Executor dispatcher, Subscriber subscriber) {
		Preconditions.checkNotNull(event);
		Preconditions.checkNotNull(subscriber);
		Preconditions.checkNotNull(dispatcher);
		// Subscribing the same subscriber again to one class replaces its executor rather than
		// adding a second entry.
		if (!this.subscriptions.containsKey(event)) {
			this.subscriptions.put(event, new ConcurrentHashMap());
		}

		((ConcurrentHashMap)this.subscriptions.get(event)).put(subscriber, dispatcher);
	}

	void flushPending() {
		Queue local = null;
		// Taking and nulling the queue under the lock lets only one caller replay it, and events
		// posted afterwards go straight to dispatch.
		synchronized (this) {
			if (pending != null) {
				local = pending;
				pending = null;
			}
		}
		if (local != null) {
			for (Iterator iterator = local.iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				// pending is now null, so post dispatches instead of re-queuing.
				post((Event)object);
			}

		}
	}

	public void post(Event event) {
		Preconditions.checkNotNull(event);
		synchronized (this) {
			if (pending != null) {
				pending.add(event);
				return;
			}
		}
		// Runs outside the lock, so a subscriber added mid-loop may or may not receive this event.
		for (Iterator iterator = entriesFor(event).iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry)iterator.next();
			((Executor)entry.getValue()).execute(new DispatchTask(entry, event));
		}
	}
}
