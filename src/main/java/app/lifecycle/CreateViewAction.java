/*
 * A queued step that asks the delegate for its view and puts that view into the wrapper
 * FrameLayout the host already returned from onCreateView. Its priority of 2 lets the cancellation
 * in onDestroyView remove it.
 */
package app.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class CreateViewAction implements PendingAction {

	final LifecycleDelegateHost host;
	final FrameLayout container;
	final LayoutInflater inflater;
	final ViewGroup group;
	final Bundle bundle;

	CreateViewAction(LifecycleDelegateHost host, FrameLayout container, LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		this.host = host;
		this.container = container;
		this.inflater = inflater;
		this.group = group;
		this.bundle = bundle;
	}

	@Override
	public final void run(LifecycleDelegate delegate) {
		// Clearing first removes the fallback view the host drew while there was no delegate, so
		// only the delegate's view remains.
		this.container.removeAllViews();
		View view = LifecycleDelegateHost.delegateOf(this.host).onCreateView(this.inflater, this.group, this.bundle);
		this.container.addView(view);
	}

	@Override
	public final int getPriority() {
		return 2;
	}
}
