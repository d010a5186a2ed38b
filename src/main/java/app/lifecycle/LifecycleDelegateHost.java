/*
 * Forwards component lifecycle calls to a LifecycleDelegate that subclasses supply, possibly
 * later, through onRequestDelegate. While no delegate is set, setup calls are wrapped as
 * PendingAction objects and queued, and their bundles are merged into one saved state. Teardown
 * calls instead cancel queued actions by priority. HostDelegateReadyListener then stores the
 * delegate, replays the queue and clears it along with the saved state. Once a delegate is set,
 * calls reach it directly.
 */
package app.lifecycle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.ConnectionErrorMessages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class LifecycleDelegateHost {

	/**
	 * Null until HostDelegateReadyListener stores one; most methods branch on it.
	 */
	private LifecycleDelegate delegate;
	/**
	 * A merged copy of the bundles passed to queued calls, returned by onSaveInstanceState while
	 * no delegate exists.
	 */
	private Bundle savedState;
	/**
	 * Created on the first queued action.
	 */
	private LinkedList pendingActions;
	private final DelegateReadyListener readyListener;

	/**
	 * Fallback view: availability message plus a button that launches the resolution intent, added
	 * only when that intent exists.
	 */
	public static void createErrorView(FrameLayout fallbackContainer) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		Context context = fallbackContainer.getContext();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
		String message = ConnectionErrorMessages.getErrorMessage(context, status);
		String buttonText = ConnectionErrorMessages.getErrorDialogButtonMessage(context, status);
		LinearLayout container = new LinearLayout(fallbackContainer.getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		fallbackContainer.addView(container);
		TextView error = new TextView(fallbackContainer.getContext());
		error.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		error.setText(message);
		container.addView(error);
		Intent resolutionIntent = googleApiAvailability.getErrorResolutionIntent(context, status, null);
		if(resolutionIntent != null) {
			Button resolveButton = new Button(context);
			resolveButton.setId(android.R.id.button1);
			resolveButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			resolveButton.setText(buttonText);
			container.addView(resolveButton);
			resolveButton.setOnClickListener(new ResolveClickListener(context, resolutionIntent));
		}
	}

	/**
	 * Package-level access to private state, for the action classes and the ready listener.
	 */
	static LifecycleDelegate delegateOf(LifecycleDelegateHost delegateHost) {
		return delegateHost.delegate;
	}

	static LinkedList getPendingActions(LifecycleDelegateHost delegateHost) {
		return delegateHost.pendingActions;
	}

	static void setDelegate(LifecycleDelegateHost delegateHost, LifecycleDelegate lifecycleDelegate) {
		delegateHost.delegate = lifecycleDelegate;
	}

	static void clearSavedState(LifecycleDelegateHost delegateHost, Bundle bundle) {
		delegateHost.savedState = null;
	}

	public LifecycleDelegateHost() {
		this.readyListener = new HostDelegateReadyListener(this);
	}

	// Drops queued actions whose priority is at or above the given one.
	private final void cancelPendingActions(int priority) {
		// Works only from the tail and stops at the first entry with a lower priority. Example:
		// with a queue of inflate 0, create 1, createView 2, start 4 and resume 5, onPause (5)
		// drops resume, then onStop (4) drops start, onDestroyView (2) drops createView and
		// onDestroy (1) drops create, leaving inflate.
		while(!this.pendingActions.isEmpty() && ((PendingAction)this.pendingActions.getLast()).getPriority() >= priority) {
			this.pendingActions.removeLast();
		}
	}

	/**
	 * Runs the action at once when a delegate exists. Otherwise it queues the action and requests
	 * a delegate, and does so again on every call made before one arrives.
	 */
	private final void queueAction(Bundle bundle, PendingAction pendingAction) {
		if(this.delegate != null) {
			pendingAction.run(this.delegate);
		} else {
			if(this.pendingActions == null) {
				this.pendingActions = new LinkedList();
			}
			this.pendingActions.add(pendingAction);
			if(bundle != null) {
				if(this.savedState == null) {
					// Cloned so that later putAll calls leave the caller's bundle unchanged; later
					// bundles overwrite equal keys.
					this.savedState = (Bundle)bundle.clone();
				} else {
					this.savedState.putAll(bundle);
				}
			}
			this.onRequestDelegate(this.readyListener);
		}
	}

	/**
	 * Implementations report the delegate through the listener's onDelegateReady.
	 */
	protected abstract void onRequestDelegate(DelegateReadyListener delegateReadyListener);

	public void onCreate(Bundle bundle) {
		this.queueAction(bundle, new CreateAction(this, bundle));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Returned at once; the delegate's view is put inside it now or when the queue replays.
		FrameLayout frameLayout = new FrameLayout(inflater.getContext());
		this.queueAction(bundle, new CreateViewAction(this, frameLayout, inflater, container, bundle));
		// Checked after queueAction, so a delegate reported during onRequestDelegate skips the
		// fallback.
		if(this.delegate == null) {
			this.onCreateFallbackView(frameLayout);
		}
		return frameLayout;
	}

	protected void onCreateFallbackView(FrameLayout fallbackContainer) {
		createErrorView(fallbackContainer);
	}

	public void onDestroy() {
		if(this.delegate != null) {
			this.delegate.onDestroy();
		} else {
			this.cancelPendingActions(1);
		}
	}

	public void onDestroyView() {
		if(this.delegate != null) {
			this.delegate.onDestroyView();
		} else {
			this.cancelPendingActions(2);
		}
	}

	public void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {
		this.queueAction(savedInstanceState, new InflateAction(this, activity, attrs, savedInstanceState));
	}

	public void onLowMemory() {
		// With no delegate the call is dropped, not queued.
		if(this.delegate != null) {
			this.delegate.onLowMemory();
		}

	}

	public void onPause() {
		if(this.delegate != null) {
			this.delegate.onPause();
		} else {
			this.cancelPendingActions(5);
		}
	}

	public void onStart() {
		this.queueAction(null, new StartAction(this));
	}

	public void onSaveInstanceState(Bundle outState) {
		if(this.delegate != null) {
			this.delegate.onSaveInstanceState(outState);
		} else if(this.savedState != null) {
			outState.putAll(this.savedState);
		}

	}

	public void onResume() {
		this.queueAction(null, new ResumeAction(this));
	}

	public void onStop() {
		if(this.delegate != null) {
			this.delegate.onStop();
		} else {
			this.cancelPendingActions(4);
		}
	}

	public LifecycleDelegate getDelegate() {
		return this.delegate;
	}
}
