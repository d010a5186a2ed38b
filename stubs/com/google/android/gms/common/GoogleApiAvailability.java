// Stand-in for Google Play services' availability check (GoogleApiAvailability). Play services is
// a host app these machines lack: it counts as available when its package is installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.common.internal.ConnectionErrorMessages;

public class GoogleApiAvailability {

	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch(PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	/** The store page that installs Play services, or null when there is nothing to resolve. */
	public Intent getErrorResolutionIntent(Context context, int status, String trackingSource) {
		if(status != ConnectionResult.SERVICE_MISSING) {
			return null;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
	}

	/** Whether the user can fix the status, i.e. there is an install page to open. */
	public final boolean isUserResolvableError(int status) {
		return status == ConnectionResult.SERVICE_MISSING;
	}

	/** The message and the resolve button, which opens the fix with the request code. */
	public boolean showErrorDialogFragment(final Activity activity, final int status, final int requestCode, DialogInterface.OnCancelListener cancelListener) {
		new AlertDialog.Builder(activity)
				.setMessage(ConnectionErrorMessages.getErrorMessage(activity, status))
				.setPositiveButton(ConnectionErrorMessages.getErrorDialogButtonMessage(activity, status), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(getErrorResolutionIntent(activity, status, null), requestCode);
					}
				})
				.setOnCancelListener(cancelListener)
				.show();
		return true;
	}
}
