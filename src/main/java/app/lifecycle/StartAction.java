/*
 * A queued step that forwards onStart to the delegate. Its priority of 4 lets the cancellation in
 * onStop remove it.
 */
package app.lifecycle;

final class StartAction implements PendingAction {

	final LifecycleDelegateHost host;

	StartAction(LifecycleDelegateHost host) {
		this.host = host;
	}

	@Override
	public final void run(LifecycleDelegate delegate) {
		LifecycleDelegateHost.delegateOf(this.host).onStart();
	}

	@Override
	public final int getPriority() {
		return 4;
	}
}
