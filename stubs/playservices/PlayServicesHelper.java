package playservices;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Stands in for Google Play services' availability check (GoogleApiAvailability). Play services is
 * a host app these machines lack: it counts as available when its package is installed.
 */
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
}
