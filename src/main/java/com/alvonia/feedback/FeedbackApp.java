package com.alvonia.feedback;

import util.ConsentPreferences;

import report.ReportHelper;

import rootcheck.RootCheckHelper;

import app.registration.Registration;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrario.crowd.InsightCore;
import com.belrario.crowd.internal.CDC;
import com.belrario.crowd.internal.MPV;
import com.belrario.crowd.internal.RVR;
import com.belrario.crowd.internal.VML;
import com.belrario.crowd.manager.NetworkFeedbackManager;
import com.belrario.crowd.utils.ProcessUtils;

public class FeedbackApp extends Application implements InsightCore.OnGuidChangedListener, VML {

    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs in every process of the app. Setup continues only in the
        // process whose name equals the package name.
        if (!ProcessUtils.processEqualsPackageName(this))
            return;

        // check if device is rooted
        boolean isRooted = CDC.isRooted();
        // Either check reporting root is enough to terminate instead of initializing.
        isRooted = isRooted || RootCheckHelper.isRooted();

        if (isRooted) {
            // terminate measurement service
            InsightCore.terminate(this);
        }
        else {
            // initialize InsightCore and register the listeners once it is ready
            InsightCore.initAsync(this, R.string.app_and_api_key, this::registerListeners);
        }

        // These run whether or not the device is rooted.
        Registration.init(this);
        ReportHelper.init(this);
    }

    private void registerListeners() {
        // This runs only after initAsync completes, so on rooted devices these listeners are never
        // registered.
        InsightCore.setOnGuidChangedListener(this);
        InsightCore.getVoiceManager().addListener(this);
    }

    @Override
    public void OnGuidChanged(String guid) {
        // get consent preferences
        ConsentPreferences consentPreferences = new ConsentPreferences(this);

        // Without consent the GUID change is ignored: nothing is saved or sent.
        if (consentPreferences.isConsentGiven()) {
            // save the GUID for registration
            Registration.saveGuid(guid);
            // send demographic feedback
            sendDemographicsFeedback(this);
        }
    }

    /**
     * Sends the demographic feedback.
     * @param context service or activity context
     */
    public static void sendDemographicsFeedback(Context context) {
        // load consent preferences
        ConsentPreferences consentPreferences = new ConsentPreferences(context);

        // load feedback manager with tag P3_DEMOGRAPHICS_FEEDBACK
        NetworkFeedbackManager feedbackManager = new NetworkFeedbackManager(context, "P3_DEMOGRAPHICS_FEEDBACK");
        // start feedback collection
        feedbackManager.startFeedback();
        // add all demographic answer --> 4 answers in total
        feedbackManager.addAnswer(""  + consentPreferences.getFirstDemographicAnswer());
        // Answers are added between startFeedback and endFeedback, in this fixed order.
        feedbackManager.addAnswer("" + consentPreferences.getSecondDemographicAnswer());
        feedbackManager.addAnswer("" + consentPreferences.getThirdDemographicAnswer());
        feedbackManager.addAnswer("" + consentPreferences.getFourthDemographicAnswer());
        // end feedback collection
        feedbackManager.endFeedback();
    }

    /**
     * Required by the interface; this event is ignored.
     */
    @Override
    public void onMPV(MPV mpv) {
    }

    @Override
    public void onVoiceCallStart(RVR rvr) {

    }

    /**
     * The upload is posted to the main looper, so it runs on the main thread whichever thread
     * delivers this callback.
     */
    @Override
    public void onVoiceCallEnd(RVR rvr, MPV[] mpvs) {

        // delay upload by 1000 ms
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // start upload
                        InsightCore.getUploadManager()
                                .uploadFiles(false, true, false);
                    }
                }, 1000);


    }

    @Override
    public void onVoiceCallDroppedCallWindowStart(RVR rvr) {

    }
}
