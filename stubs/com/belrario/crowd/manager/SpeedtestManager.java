/*
 * Stand-in for the measurement SDK's speed test (com.belrario.crowd.manager.SpeedtestManager, not served).
 * It measures against the HTTP server whose base address is the setting "speedtest_server" in the shared
 * preferences "insight_settings" (e.g. http://127.0.0.1:8080): latency as the round trip of GET <server>/ping,
 * download as GET <server>/download, upload as POST <server>/upload. Status, progress and results go to the
 * listener from a worker thread; no server set or none reachable ends in ERROR, a cancel in ABORTED.
 */
package com.belrario.crowd.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.belrario.crowd.enums.ConnectionTypes;
import com.belrario.crowd.internal.LocationInfo;
import com.belrario.crowd.internal.RST;
import com.belrario.crowd.internal.RadioInfo;
import com.belrario.crowd.speedtest.ISpeedtestListener;
import com.belrario.crowd.speedtest.SpeedtestStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

public class SpeedtestManager {
    public static final String PREFERENCES = "insight_settings";
    public static final String SERVER = "speedtest_server";

    private static final String TAG = "SpeedtestManager";
    private static final int PINGS = 10;
    private static final long PHASE_MILLIS = 8000;
    private static final long PHASE_BYTES = 32L << 20;
    private static final long SAMPLE_NANOS = 100_000_000L;

    private final ISpeedtestListener listener;
    private final Context context;
    private volatile RST result = new RST();
    private volatile boolean running;
    private volatile boolean cancelled;

    public SpeedtestManager(ISpeedtestListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /** Starts a test on a worker thread unless one is running. */
    public synchronized void startSpeedtest() {
        if (running) return;
        running = true;
        cancelled = false;
        result = new RST();
        new Thread(this::run, TAG).start();
    }

    /** A running test ends with ABORTED; without one nothing happens. */
    public void cancelSpeedtest() {
        if (running) cancelled = true;
    }

    public boolean hasDataConnection() {
        NetworkInfo info = connectivity().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The running or last test; parts not measured yet hold zeros. */
    public RST getResult() {
        return result;
    }

    private void run() {
        RST rst = result;
        SpeedtestStatus end = SpeedtestStatus.FINISH;
        try {
            String server = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SERVER, "");
            rst.LocationInfoOnStart = location();
            status(SpeedtestStatus.PING_INIT);
            if (server.isEmpty()) throw new IOException("no speed test server set");
            status(SpeedtestStatus.PING_RUN);
            List<Long> rtts = new ArrayList<>();
            for (int i = 0; i < PINGS; i++) {
                long start = System.nanoTime();
                HttpURLConnection connection = open(server + "/ping");
                try (InputStream in = connection.getInputStream()) {
                    while (in.read() >= 0) check();
                }
                rtts.add((System.nanoTime() - start) / 1_000_000);
                listener.onPingProgress((i + 1f) / PINGS, rtts.get(i).intValue());
            }
            rst.LatencyTest.RttMed = (int) median(rtts);
            rst.LatencyTest.LocationInfoOnEnd = location();
            listener.onLatencyTestResult(rst.LatencyTest);

            status(SpeedtestStatus.DOWN_INIT);
            rst.DownloadTest.RadioInfoOnStart = radio();
            status(SpeedtestStatus.DOWN_RUN);
            rst.DownloadTest.MedValue = transfer(open(server + "/download"), false);
            rst.DownloadTest.LocationInfoOnEnd = location();
            listener.onDownloadTestResult(rst.DownloadTest);

            status(SpeedtestStatus.UP_INIT);
            status(SpeedtestStatus.UP_RUN);
            rst.UploadTest.MedValue = transfer(open(server + "/upload"), true);
            listener.onUploadTestResult(rst.UploadTest);
        } catch (CancellationException e) {
            end = SpeedtestStatus.ABORTED;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "speed test failed: " + e);
            end = SpeedtestStatus.ERROR;
        }
        running = false;
        listener.onTestStatusChanged(end);
    }

    private void status(SpeedtestStatus status) {
        check();
        listener.onTestStatusChanged(status);
    }

    private void check() {
        if (cancelled) throw new CancellationException();
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        return connection;
    }

    /** Moves data until the phase's time or volume is used up; returns the median bandwidth in bit/s. */
    private long transfer(HttpURLConnection connection, boolean upload) throws IOException {
        byte[] buffer = new byte[64 << 10];
        List<Long> samples = new ArrayList<>();
        long start = System.nanoTime(), sampleStart = start, sampleBytes = 0, total = 0, now = start;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (upload) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setChunkedStreamingMode(buffer.length);
                out = connection.getOutputStream();
            } else {
                in = connection.getInputStream();
            }
            while (total < PHASE_BYTES && now - start < PHASE_MILLIS * 1_000_000) {
                check();
                int n = buffer.length;
                if (upload) out.write(buffer);
                else if ((n = in.read(buffer)) < 0) break;
                total += n;
                sampleBytes += n;
                now = System.nanoTime();
                if (now - sampleStart >= SAMPLE_NANOS) {
                    samples.add(sampleBytes * 8 * 1_000_000_000L / (now - sampleStart));
                    listener.onTransferProgress(progress(total, now - start), samples.get(samples.size() - 1));
                    sampleStart = now;
                    sampleBytes = 0;
                }
            }
            if (upload) {
                out.close();
                if (connection.getResponseCode() >= 400) throw new IOException("upload refused: " + connection.getResponseCode());
            }
        } finally {
            if (in != null) in.close();
            connection.disconnect();
        }
        if (samples.isEmpty()) {
            samples.add(total * 8 * 1_000_000_000L / Math.max(1, now - start));
            listener.onTransferProgress(1f, samples.get(0));
        }
        return median(samples);
    }

    private static float progress(long bytes, long nanos) {
        return Math.min(1f, Math.max(bytes / (float) PHASE_BYTES, nanos / (PHASE_MILLIS * 1e6f)));
    }

    private static long median(List<Long> values) {
        Collections.sort(values);
        int n = values.size();
        return n % 2 == 1 ? values.get(n / 2) : (values.get(n / 2 - 1) + values.get(n / 2)) / 2;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private RadioInfo radio() {
        RadioInfo info = new RadioInfo();
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            info.ConnectionType = ConnectionTypes.None;
        } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
            info.ConnectionType = ConnectionTypes.Mobile;
        } else if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            info.ConnectionType = ConnectionTypes.Wifi;
        } else if (network.getType() == ConnectivityManager.TYPE_ETHERNET) {
            info.ConnectionType = ConnectionTypes.Ethernet;
        } else if (network.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
            info.ConnectionType = ConnectionTypes.Bluetooth;
        }
        return info;
    }

    /** The newest last known location of any enabled provider, when a location permission is granted. */
    private LocationInfo location() {
        LocationInfo info = new LocationInfo();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return info;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        if (best != null) {
            info.LocationLatitude = best.getLatitude();
            info.LocationLongitude = best.getLongitude();
        }
        return info;
    }
}
