// Stand-in for Google Play services' texts for an availability status: the message and the
// resolve button's label.
package errors;

import android.content.Context;

import playservices.PlayServicesHelper;

public final class ErrorTexts {

	public static String getMessage(Context context, int status) {
		CharSequence app = context.getApplicationInfo().loadLabel(context.getPackageManager());
		switch(status) {
			case PlayServicesHelper.SUCCESS:
				return "Google Play services is available.";
			case PlayServicesHelper.SERVICE_MISSING:
				return app + " needs Google Play services, which is not installed on this device.";
			default:
				return app + " cannot use Google Play services (status " + status + ").";
		}
	}

	public static String getButtonText(Context context, int status) {
		return status == PlayServicesHelper.SERVICE_MISSING ? "Install Google Play services" : context.getString(android.R.string.ok);
	}
}
