/*
 * A queued lifecycle step that passes onCreate and its saved bundle to the host's delegate. Its
 * priority of 1 places it after inflation and before view creation.
 */
package app.lifecycle;

import android.os.Bundle;

final class CreateAction implements PendingAction {

	final LifecycleDelegateHost host;
	final Bundle bundle;

	CreateAction(LifecycleDelegateHost host, Bundle bundle) {
		this.host = host;
		this.bundle = bundle;
	}

	@Override
	public final void run(LifecycleDelegate delegate) {
		LifecycleDelegateHost.delegateOf(host).onCreate(bundle);
	}

	@Override
	public final int getPriority() {
		return 1;
	}
}
