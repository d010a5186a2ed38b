package actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvonia.feedback.R;
import com.alvonia.feedback.data.DatabaseHelper;
import com.alvonia.feedback.gui.FeedbackActivity;

/**
 * Actions offered around the speed test screens: open the feedback screen, delete a stored test,
 * share a result.
 */
public class FeedbackLauncher {

    public static void open(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * Removes the test from the history and closes the screen showing it.
     */
    public static void deleteSpeedtest(long speedtestId, Activity activity) {
        new DatabaseHelper(activity).deleteSpeedtest(speedtestId);
        activity.finish();
    }

    /**
     * A plain text intent with the result, download and upload in kbit/s, ping in ms.
     */
    public static Intent createShareIntent(long download, long upload, int ping, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.speedtest_share_text, download, upload, ping));
        return intent;
    }
}
