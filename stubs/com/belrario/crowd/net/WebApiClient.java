// Stand-in for the Insight SDK's HTTP client (com.belrario.crowd.net.WebApiClient): sends the body
// as JSON (Gson) and returns the status and text of the answer. When the system property
// "crowd.webapi.base" is set (e.g. http://127.0.0.1:8080), the web API requests (sendJsonRequest)
// go to that address instead of the scheme, host and port written in the URL; the path stays.
// send posts to the address as given (the upload's own setting).
package com.belrario.crowd.net;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebApiClient {

    public enum RequestMethod { POST }

    public static WebApiResponse sendJsonRequest(RequestMethod method, String url, Object body) throws IOException {
        URL target = new URL(url);
        String base = System.getProperty("crowd.webapi.base");
        if (base != null) target = new URL(new URL(base), target.getFile());
        return send(method, target, body);
    }

    public static WebApiResponse send(RequestMethod method, URL target, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            WebApiResponse response = new WebApiResponse();
            response.responseCode = connection.getResponseCode();
            InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) content.write(buffer, 0, n);
                }
            }
            response.content = content.toString("UTF-8");
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
