// Stand-in for the measurement SDK's (com.belrario.crowd) radio controller: reads the operator of the default
// data SIM from Android; the cell measurements come from a modem that is absent here and stay unreported.
package com.belrario.crowd.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belrario.crowd.enums.NetworkTypes;

public class RadioController {
    private final Context context;

    public RadioController(Context context) {
        this.context = context.getApplicationContext();
    }

    public DRI getRadioInfoForDefaultDataSim() {
        DRI dri = new DRI();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        if (operator != null && operator.length() > 3) {
            dri.MCC = operator.substring(0, 3);
            dri.MNC = operator.substring(3);
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) dri.NetworkType = NetworkTypes.WiFi;
        return dri;
    }
}
