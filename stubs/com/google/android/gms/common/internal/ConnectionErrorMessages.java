// Stand-in for Google Play services' texts for an availability status (ConnectionErrorMessages): the
// message and the resolve button's label.
package com.google.android.gms.common.internal;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionErrorMessages {

	/**
	 * Fixed English texts here; Play services takes them from its own localized resources.
	 */
	public static String getErrorMessage(Context context, int status) {
		CharSequence app = context.getApplicationInfo().loadLabel(context.getPackageManager());
		switch(status) {
			case ConnectionResult.SUCCESS:
				return "Google Play services is available.";
			case ConnectionResult.SERVICE_MISSING:
				return app + " needs Google Play services, which is not installed on this device.";
			default:
				return app + " cannot use Google Play services (status " + status + ").";
		}
	}

	public static String getErrorDialogButtonMessage(Context context, int status) {
		return status == ConnectionResult.SERVICE_MISSING ? "Install Google Play services" : context.getString(android.R.string.ok);
	}
}
