/*
 * The callbacks a host forwards its component lifecycle to. LifecycleDelegateHost queues some of
 * them until an implementation exists, and calls the rest directly or drops them.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface LifecycleDelegate {

	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState);

	void onSaveInstanceState(Bundle outState);

	void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState);

	void onCreate(Bundle savedInstanceState);

	void onDestroyView();

	void onLowMemory();

	void onResume();

	void onStart();

	void onPause();

	void onStop();

	void onDestroy();
}
