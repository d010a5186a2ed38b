// Stand-in for Google Play services' availability check (GoogleApiAvailability). Play services is
// a host app these machines lack: it counts as available when its package is installed.
package playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import errors.ErrorTexts;

public class PlayServicesHelper {

	public static final String PACKAGE = "com.google.android.gms";
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private static final PlayServicesHelper INSTANCE = new PlayServicesHelper();

	public static PlayServicesHelper getInstance() {
		return INSTANCE;
	}

	public int checkAvailability(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PACKAGE, 0);
			return SUCCESS;
		} catch(PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	/** The store page that installs Play services, or null when there is nothing to resolve. */
	public Intent getResolutionIntent(Context context, int status, String trackingSource) {
		if(status != SERVICE_MISSING) {
			return null;
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
	}

	// LauncherActivity's resolve dialog.
	/** Whether the user can fix the status, i.e. there is an install page to open. */
	public boolean isAvailable(int status) {
		return status == SERVICE_MISSING;
	}

	/** The message and the resolve button, which opens the fix with the request code. */
	public boolean showErrorDialog(final Activity activity, final int status, final int requestCode, DialogInterface.OnCancelListener cancelListener) {
		new AlertDialog.Builder(activity)
				.setMessage(ErrorTexts.getMessage(activity, status))
				.setPositiveButton(ErrorTexts.getButtonText(activity, status), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(getResolutionIntent(activity, status, null), requestCode);
					}
				})
				.setOnCancelListener(cancelListener)
				.show();
		return true;
	}
}
