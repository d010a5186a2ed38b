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
		// Dropped by onPause or onStop without a delegate.
		return 5;
	}
}
