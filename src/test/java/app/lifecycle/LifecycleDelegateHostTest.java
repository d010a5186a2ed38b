/*
 * Tests a LifecycleDelegateHost whose delegate arrives later through the listener handed to
 * onRequestDelegate, and the host's static error view. The delegate is a dynamic proxy of
 * LifecycleDelegate that records the name of every method called on it. The first test checks
 * three things: calls made before the delegate arrives are replayed in order, steps undone before
 * it arrives are not replayed, and onDestroy drops everything queued. The second checks the
 * message and install button for missing Play services, and that the button is gone once the
 * package is installed.
 */
package app.lifecycle;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ConnectionErrorMessages;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDelegateHostTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();
	private final List<String> calls = new ArrayList<>();
	private final View delegateView = new View(activity);
	private DelegateReadyListener listener;

	private LifecycleDelegateHost host() {
		return new LifecycleDelegateHost() {
			// Keeps the listener, so the test decides when the delegate becomes ready.
			@Override protected void onRequestDelegate(DelegateReadyListener l) { listener = l; }
		};
	}

	private LifecycleDelegate delegate() {
		return (LifecycleDelegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {LifecycleDelegate.class},
				(proxy, method, args) -> calls.add(method.getName()) && method.getName().equals("onCreateView") ? delegateView : null);
	}

	@Test public void queuesCallsUntilTheDelegateArrivesAndDropsThemOnDestroy() {
		LifecycleDelegateHost host = host();
		host.onCreate(null);
		// The host hands back its FrameLayout at once; the delegate's view is put into it when the
		// delegate arrives.
		FrameLayout frame = (FrameLayout) host.onCreateView(LayoutInflater.from(activity), null, null);
		host.onStart();
		host.onResume();
		assertTrue(calls.isEmpty());
		// Arrival replays onCreate, onCreateView, onStart and onResume; the later onPause then
		// goes straight through.
		listener.onDelegateReady(delegate());
		host.onPause();
		assertEquals(asList("onCreate", "onCreateView", "onStart", "onResume", "onPause"), calls);
		assertSame(delegateView, frame.getChildAt(0));

		calls.clear();
		LifecycleDelegateHost paused = host();
		paused.onCreate(null);
		paused.onStart();
		paused.onResume();
		paused.onPause();
		listener.onDelegateReady(delegate());
		// onResume and onPause cancel each other out before arrival, so only onCreate and onStart
		// reach the delegate.
		assertEquals(asList("onCreate", "onStart"), calls);

		calls.clear();
		LifecycleDelegateHost destroyed = host();
		destroyed.onCreate(null);
		destroyed.onStart();
		destroyed.onDestroy();
		listener.onDelegateReady(delegate());
		// After onDestroy nothing at all is replayed, not even onCreate.
		assertTrue(calls.isEmpty());
	}

	@Test public void errorViewOffersToInstallMissingPlayServices() {
		FrameLayout frame = new FrameLayout(activity);
		LifecycleDelegateHost.createErrorView(frame);
		ViewGroup box = (ViewGroup) frame.getChildAt(0);
		assertEquals(ConnectionErrorMessages.getErrorMessage(activity, ConnectionResult.SERVICE_MISSING), ((TextView) box.getChildAt(0)).getText().toString());
		TextView button = box.findViewById(android.R.id.button1);
		assertEquals(ConnectionErrorMessages.getErrorDialogButtonMessage(activity, ConnectionResult.SERVICE_MISSING), button.getText().toString());
		// The click starts an activity whose data opens the store page of the Play services
		// package.
		button.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.google.android.gms", started.getDataString());

		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		FrameLayout available = new FrameLayout(activity);
		LifecycleDelegateHost.createErrorView(available);
		// With the package installed, the box holds only the message and no install button.
		assertEquals(1, ((ViewGroup) available.getChildAt(0)).getChildCount());
	}
}
