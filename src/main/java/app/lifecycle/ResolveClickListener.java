/*
 * Starts an intent when a view is clicked. If no activity can handle it, the error is logged
 * instead of crashing the app.
 */
package app.lifecycle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * Starts the resolution intent when the error view's button is clicked.
 */
final class ResolveClickListener implements View.OnClickListener {

	final Context context;
	final Intent intent;

	ResolveClickListener(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void onClick(View view) {
		try {
			this.context.startActivity(this.intent);
		} catch(ActivityNotFoundException e) {
			// The catch stops an ActivityNotFoundException from crashing the click handler; the
			// message is logged under the LifecycleDelegateHost tag.
			Log.e("LifecycleDelegateHost", "Nothing can resolve " + this.intent, e);
		}
	}
}
