/*
 * A queued step that passes onInflate, with the activity, attribute bundle and saved state, to the
 * delegate. Priority 0 is below every teardown cancellation threshold (1, 2, 4, 5), so no
 * cancellation removes it.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

final class InflateAction implements PendingAction {

	final LifecycleDelegateHost host;
	final Activity activity;
	final Bundle attrs;
	final Bundle savedState;

	InflateAction(LifecycleDelegateHost host, Activity activity, Bundle bundle, Bundle savedInstanceState) {
		this.host = host;
		this.activity = activity;
		this.attrs = bundle;
		this.savedState = savedInstanceState;
	}

	@Override
	public final void run(LifecycleDelegate delegate) {
		LifecycleDelegateHost.delegateOf(this.host).onInflate(this.activity, this.attrs, this.savedState);
	}

	@Override
	public final int getPriority() {
		return 0;
	}
}
