/*
 * A queued step that forwards onResume to the delegate. Its priority of 5 lets the cancellation in
 * onPause remove it.
 */
package app.lifecycle;

final class ResumeAction implements PendingAction {

	final LifecycleDelegateHost host;

	ResumeAction(LifecycleDelegateHost host) {
		this.host = host;
	}

	@Override
	public final void run(LifecycleDelegate delegate) {
		LifecycleDelegateHost.delegateOf(this.host).onResume();
	}

	@Override
	public final int getPriority() {
		return 5;
	}
}
