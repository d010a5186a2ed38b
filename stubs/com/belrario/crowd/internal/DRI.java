// Stand-in for the measurement SDK's (com.belrario.crowd) DRI: the radio information of one SIM.
// Integer.MAX_VALUE marks a value the radio did not report.
package com.belrario.crowd.internal;

import com.belrario.crowd.enums.NetworkTypes;

public class DRI {
    public String MCC = "";
    public String MNC = "";
    public String GsmCellId = "";
    public NetworkTypes NetworkType = NetworkTypes.Unknown;
    public int RXLevel = Integer.MAX_VALUE;
    public int LteRsrp = Integer.MAX_VALUE;
    public int LteRsrq = Integer.MAX_VALUE;
    public int LteRssnr = Integer.MAX_VALUE;
    public int LteRssi = Integer.MAX_VALUE;
    public int LteCqi = Integer.MAX_VALUE;
}
