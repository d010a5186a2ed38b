/*
 * Reads the "referrer" string extra from a received broadcast and has Registration save it when
 * Registration.isValidCode accepts it; intents without that extra are ignored.
 */
package com.alvonia.feedback.panel;

import app.registration.Registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver
{
    private static final String TAG = CampaignTrackingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(TAG, "CampaignTrackingReceiver.onReceive");

        if (!intent.hasExtra("referrer")) return;

        String code = intent.getStringExtra("referrer");

        if (Registration.isValidCode(code)) Registration.saveCode(code);
    }
}
