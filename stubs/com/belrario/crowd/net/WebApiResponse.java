// Stand-in for the Insight SDK's HTTP response (com.belrario.crowd.net.WebApiResponse).
package com.belrario.crowd.net;

public class WebApiResponse {
    public int responseCode;
    public String content;
}
