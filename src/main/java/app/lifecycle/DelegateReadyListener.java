package app.lifecycle;

/**
 * Handed to LifecycleDelegateHost.onRequestDelegate; told when the delegate is ready.
 */
public interface DelegateReadyListener {

	void onDelegateReady(LifecycleDelegate delegate);
}
