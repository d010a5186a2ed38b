/*
 * Wraps one private SharedPreferences file so that each answer or switch has a typed getter and
 * setter with a fixed key and default. Every setter goes through one of the three put overloads,
 * each of which writes a single key in its own edit. A getter returns the default given in its
 * call when the key was never written.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's answers and choices, kept in the "consent" SharedPreferences: intro and consent
 * flags, the four demographic answers (age, region, plan, gender; 0 = unanswered), the switches
 * of the settings and performance screens, and the GUID and campaign code for registration.
 */
public class ConsentPreferences {

    private final SharedPreferences prefs;

    public ConsentPreferences(Context context) {
        prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a getter
     * called right afterwards sees the new value, but no disk write error is reported.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isIntroDone() { return prefs.getBoolean("intro_done", false); }
    public void setIntroCompleted(boolean done) { put("intro_done", done); }

    // Consent is given when both the privacy terms and the data sharing are accepted.
    public boolean isConsentGiven() { return prefs.getBoolean("privacy_accepted", false) && prefs.getBoolean("data_sharing_accepted", false); }
    /**
     * Writes both keys in two separate edits. isConsentGiven turns true only when both are true,
     * so setting just one key with its own setter leaves consent off.
     */
    public void setConsentAccepted(boolean accepted) { setPrivacyAccepted(accepted); setDataSharingAccepted(accepted); }
    public void setPrivacyAccepted(boolean accepted) { put("privacy_accepted", accepted); }
    public void setDataSharingAccepted(boolean accepted) { put("data_sharing_accepted", accepted); }

    public void setAge(int age) { put("age", age); }
    public void setRegion(int region) { put("region", region); }
    public void setPlan(int plan) { put("plan", plan); }
    public void setGender(int gender) { put("gender", gender); }
    /**
     * The numbered getters read age, region, plan and gender in that order, the same keys the four
     * setters above write.
     */
    public int getFirstDemographicAnswer() { return prefs.getInt("age", 0); }
    public int getSecondDemographicAnswer() { return prefs.getInt("region", 0); }
    public int getThirdDemographicAnswer() { return prefs.getInt("plan", 0); }
    public int getFourthDemographicAnswer() { return prefs.getInt("gender", 0); }

    public boolean isDemographicsSent() { return prefs.getBoolean("demographics_sent", false); }
    public void setDemographicsSent(boolean sent) { put("demographics_sent", sent); }
    public void setGuidRegistered(boolean registered) { put("guid_registered", registered); }

    public boolean isStatsEnabled() { return prefs.getBoolean("stats_enabled", false); }
    public void setStatsEnabled(boolean enabled) { put("stats_enabled", enabled); }
    public boolean isSetupComplete() { return prefs.getBoolean("setup_complete", false); }
    public void setSetupComplete(boolean complete) { put("setup_complete", complete); }
    public boolean isLocationEnabled() { return prefs.getBoolean("location_enabled", false); }
    public void setLocationEnabled(boolean enabled) { put("location_enabled", enabled); }

    /**
     * Returns exactly what setGuid stored; this class checks no format for either the GUID or the
     * code.
     */
    public String getGuid() { return prefs.getString("guid", ""); }
    public void setGuid(String guid) { put("guid", guid); }
    public String getCode() { return prefs.getString("code", ""); }
    public void setCode(String code) { put("code", code); }
}
