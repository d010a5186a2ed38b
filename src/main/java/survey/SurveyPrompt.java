package survey;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services is usable before the measurement services start: the listener
 * gets onStartServices when it is, else resolvePlayServices with the status and its fix.
 */
public class SurveyPrompt {

    public interface SurveyPromptListener {
        void onStartServices();

        void resolvePlayServices(int statusCode, Intent intent);
    }

    public static void show(Activity activity, SurveyPromptListener listener) {
        GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
        int status = playServices.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS)
            listener.onStartServices();
        else
            listener.resolvePlayServices(status, playServices.getErrorResolutionIntent(activity, status, null));
    }
}
