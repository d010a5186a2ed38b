package app.lifecycle;

/**
 * A lifecycle call queued by LifecycleDelegateHost until its delegate arrives; higher priorities are
 * dropped first when the host cancels.
 */
interface PendingAction {

	void run(LifecycleDelegate delegate);

	int getPriority();
}
