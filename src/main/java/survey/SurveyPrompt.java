package survey;

import android.app.Activity;
import android.content.Intent;

import playservices.PlayServicesHelper;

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
        PlayServicesHelper playServices = PlayServicesHelper.getInstance();
        int status = playServices.checkAvailability(activity);
        if (status == PlayServicesHelper.SUCCESS)
            listener.onStartServices();
        else
            listener.resolvePlayServices(status, playServices.getResolutionIntent(activity, status, null));
    }
}
