// Stand-in for the Insight SDK's entry class (com.belrario.crowd.InsightCore), which the app
// embeds and which is not served: the members the app calls, with the SDK's own state kept here.
package com.belrario.crowd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belrario.crowd.manager.UploadManager;
import com.belrario.crowd.manager.VoiceManager;

import java.util.UUID;

public class InsightCore {

    public interface OnGuidChangedListener {
        void OnGuidChanged(String guid);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static boolean initialized;
    private static Runnable pendingInit;
    private static OnGuidChangedListener guidListener;
    private static VoiceManager voiceManager;
    private static UploadManager uploadManager;

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("crowd_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Starts the SDK afresh and finishes on the main looper after this call returns: marks it
     * initialised, runs onReady, then makes the device's GUID if it has none yet and reports it.
     * The API key names the app to the SDK's servers, which are absent here.
     */
    public static void initAsync(Context ctx, int apiKeyResId, Runnable onReady) {
        terminate(ctx);
        uploadManager = null;
        pendingInit = () -> {
            pendingInit = null;
            initialized = true;
            onReady.run();
            if (getGUID().isEmpty()) {
                String guid = UUID.randomUUID().toString();
                prefs().edit().putString("guid", guid).apply();
                if (guidListener != null) guidListener.OnGuidChanged(guid);
            }
        };
        handler.post(pendingInit);
    }

    /** Stops the SDK: a pending start is dropped and the listeners are let go. */
    public static void terminate(Context ctx) {
        context = ctx.getApplicationContext();
        if (pendingInit != null) handler.removeCallbacks(pendingInit);
        pendingInit = null;
        initialized = false;
        guidListener = null;
        voiceManager = null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setOnGuidChangedListener(OnGuidChangedListener listener) {
        guidListener = listener;
    }

    /** The device's GUID, "" until the SDK has made it. */
    public static String getGUID() {
        return context == null ? "" : prefs().getString("guid", "");
    }

    public static VoiceManager getVoiceManager() {
        if (voiceManager == null) voiceManager = new VoiceManager();
        return voiceManager;
    }

    public static UploadManager getUploadManager() {
        if (uploadManager == null) uploadManager = new UploadManager(context);
        return uploadManager;
    }

    private static com.belrario.crowd.database.StatsDatabase statsDatabase;
    private static com.belrario.crowd.internal.RadioController radioController;

    /** The statistics database of the SDK's context (a new one when the context changed); never null. */
    public static com.belrario.crowd.database.StatsDatabase getStatsDatabase() {
        if (statsDatabase == null || statsDatabase.context != context) {
            if (statsDatabase != null) statsDatabase.close();
            statsDatabase = new com.belrario.crowd.database.StatsDatabase(context);
        }
        return statsDatabase;
    }

    public static com.belrario.crowd.internal.RadioController getRadioController() {
        if (radioController == null) radioController = new com.belrario.crowd.internal.RadioController(context);
        return radioController;
    }

    // Consent and the switches of the measurement services, kept in the SDK's preferences;
    // the services' measuring parts are device parts, absent here.
    public static void consent(boolean given) {
        prefs().edit().putBoolean("consent", given).apply();
    }

    private static void setServiceEnabled(String service, boolean enabled) {
        prefs().edit().putBoolean(service + "Enabled", enabled).apply();
    }

    public static void setConnectivityTestEnabled(boolean enabled) { setServiceEnabled("ConnectivityTest", enabled); }
    public static void setAppUsageServiceEnabled(boolean enabled) { setServiceEnabled("AppUsageService", enabled); }
    public static void setCoverageMapperServiceEnabled(boolean enabled) { setServiceEnabled("CoverageMapperService", enabled); }
    public static void setVoiceServiceEnabled(boolean enabled) { setServiceEnabled("VoiceService", enabled); }
    public static void setQoeManagerEnabled(boolean enabled) { setServiceEnabled("QoeManager", enabled); }
    public static void setTrafficAnalyzerEnabled(boolean enabled) { setServiceEnabled("TrafficAnalyzer", enabled); }
    public static void setWifiScanServiceEnabled(boolean enabled) { setServiceEnabled("WifiScanService", enabled); }
    public static void setBackgroundTestServiceEnabled(boolean enabled) { setServiceEnabled("BackgroundTestService", enabled); }

    /** Restarts the foreground-app detection after usage access was granted; it has no parts here. */
    public static void reInitializeForegroundAppDetector() {
    }

    /** Sends the pending files now. */
    public static void DEBUG_uploadFiles() {
        getUploadManager().uploadFiles(true, true, true);
    }
}
