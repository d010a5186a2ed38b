/*
 * Receives the delegate once the host's request completes and stores it on the host. It then
 * replays every queued action in the order it was queued, empties the queue and drops the merged
 * saved state.
 */
package app.lifecycle;

import java.util.Iterator;

final class HostDelegateReadyListener implements DelegateReadyListener {

	final LifecycleDelegateHost host;

	HostDelegateReadyListener(LifecycleDelegateHost host) {
		this.host = host;
	}

	@Override
	public final void onDelegateReady(LifecycleDelegate d) {
		// The delegate is set before the replay because each action reads it back from the host.
		LifecycleDelegateHost.setDelegate(this.host, d);
		
		Iterator pendingActions = LifecycleDelegateHost.getPendingActions(this.host).iterator();
		
		while(pendingActions.hasNext()) {
			PendingAction pendingAction = (PendingAction)pendingActions.next();
			pendingAction.run(LifecycleDelegateHost.delegateOf(this.host));
		}
		
		LifecycleDelegateHost.getPendingActions(this.host).clear();
		LifecycleDelegateHost.clearSavedState(host, null);
	}
}
