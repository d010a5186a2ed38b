/*
 * Robolectric tests of FeedbackApp's start-up and of its registration, demographics and upload
 * paths. They run against two local HTTP servers whose addresses are put in system properties in
 * setUp, before the main looper is first idled. serve records each request in one shared queue as
 * the server's name, the path and the body, so tests assert on what was sent and in what order.
 * The SDK start begun in onCreate finishes only when the main looper is idled, so tests call idle
 * before looking at InsightCore.
 */
package com.alvonia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belrario.crowd.InsightCore;
import com.belrario.crowd.internal.MPV;
import com.belrario.crowd.internal.RVR;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import util.ConsentPreferences;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAppTest {

    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer webApi, uploads;
    private FeedbackApp app;
    private ConsentPreferences prefs;

    /** A server on this machine that records each request as its name, path and body. */
    private HttpServer serve(String name) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The name prefix tells the two servers apart: empty for the web API, "uploads:" for
            // uploads.
            requests.add(name + exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
            // Every request is answered 200 with the body {}, its length given up front.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Before
    public void setUp() throws Exception {
        webApi = serve("");
        uploads = serve("uploads:");
        System.setProperty("crowd.webapi.base", "http://127.0.0.1:" + webApi.getAddress().getPort());
        System.setProperty("crowd.upload.url", "http://127.0.0.1:" + uploads.getAddress().getPort() + "/upload");
        // Robolectric has created FeedbackApp from the manifest and run onCreate; the SDK start waits on the main looper.
        app = (FeedbackApp) RuntimeEnvironment.getApplication();
        prefs = new ConsentPreferences(app);
    }

    @After
    public void tearDown() {
        webApi.stop(0);
        uploads.stop(0);
        // Clearing the properties keeps the addresses of stopped servers from reaching the next
        // test.
        System.clearProperty("crowd.webapi.base");
        System.clearProperty("crowd.upload.url");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextRequest() throws InterruptedException {
        // Waits up to 5 seconds for the next recorded request and returns null if none came.
        return requests.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void startInitialisesSdkAndRegistrationButTerminatesSdkOnRootedDevice() throws Exception {
        assertFalse(InsightCore.isInitialized());
        idle();
        // Idling runs the pending SDK start, so InsightCore counts as initialised only afterwards.
        assertTrue(InsightCore.isInitialized());

        prefs.setGuid("guid-1");
        prefs.setCode("7770007770");
        // With the test-keys build tag the device counts as rooted, so the second onCreate ends
        // with the SDK not initialised.
        ShadowBuild.setTags("test-keys");
        app.onCreate();
        idle();
        assertFalse(InsightCore.isInitialized());
        // Registration.init still runs and sends the stored registration.
        String request = nextRequest();
        assertTrue(request, request.startsWith("/app/v1/panel/register ") && request.contains("guid-1") && request.contains("7770007770"));
    }

    @Test
    public void guidChangeWithConsentRegistersAndSendsDemographics() throws Exception {
        prefs.setConsentAccepted(true);
        prefs.setCode("7770007770");
        prefs.setAge(3);
        prefs.setRegion(1);
        prefs.setPlan(5);
        prefs.setGender(2);
        // Consent, code and demographics are stored first; idling then lets the app react to the
        // GUID the SDK assigns.
        idle();

        String guid = InsightCore.getGUID();
        assertFalse(guid.isEmpty());
        String request = nextRequest();
        // The registration names the SDK's own GUID and the stored code.
        assertTrue(request, request.startsWith("/app/v1/panel/register ") && request.contains(guid) && request.contains("7770007770"));

        // The upload carries the demographics feedback, whose answers are age, region, plan and
        // gender as strings in that order: 3, 1, 5 and 2.
        InsightCore.getUploadManager().uploadFiles(false, true, false);
        String upload = nextRequest();
        assertTrue(upload, upload.startsWith("uploads:/upload ") && upload.contains("\"tag\":\"P3_DEMOGRAPHICS_FEEDBACK\"")
                && upload.contains("\"answers\":[\"3\",\"1\",\"5\",\"2\"]"));
    }

    @Test
    public void guidChangeWithoutConsentSavesAndSendsNothing() throws Exception {
        prefs.setPrivacyAccepted(true);
        prefs.setCode("7770007770");
        idle();

        assertFalse(InsightCore.getGUID().isEmpty());
        // With privacy accepted but no consent, the SDK still has a GUID, yet the stored GUID
        // stays empty and no request arrives within 500 ms.
        assertEquals("", prefs.getGuid());
        InsightCore.getUploadManager().uploadFiles(false, true, false);
        assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void referrerWithValidCodeIsSavedAndRegistered() throws Exception {
        prefs.setGuid("guid-2");
        String digits = "12345678";
        byte[] hash = MessageDigest.getInstance("SHA1").digest(digits.getBytes(StandardCharsets.UTF_8));
        // "%040x" writes the 160-bit SHA-1 digest as 40 hex digits, keeping leading zeros.
        String hex = String.format("%040x", new java.math.BigInteger(1, hash));
        // A valid code is the first and sixth hex digits of the SHA-1 of its digit part, followed
        // by those digits.
        String code = "" + hex.charAt(0) + hex.charAt(5) + digits;
        // Only the first check character differs from the valid code, so only the check can reject
        // it.
        String wrong = (hex.charAt(0) == 'a' ? "b" : "a") + hex.charAt(5) + digits;

        // An invalid code, an empty referrer and a missing referrer extra must each leave the
        // stored code empty.
        for (String referrer : new String[] { wrong, "", null }) {
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
            if (referrer != null) intent.putExtra("referrer", referrer);
            app.sendBroadcast(intent);
            idle();
        }
        assertEquals("", prefs.getCode());

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", code));
        idle();
        assertEquals(code, prefs.getCode());
        String request = nextRequest();
        assertTrue(request, request.contains("guid-2") && request.contains(code));
        // The server's 200 answer counts as registered, which clears the stored GUID.
        for (long end = System.currentTimeMillis() + 5000; !prefs.getGuid().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) idle();
        assertEquals("", prefs.getGuid());
    }

    @Test
    public void voiceCallEndUploadsPendingFilesOneSecondLater() throws Exception {
        idle();
        // Queues a demographics file for the next upload.
        FeedbackApp.sendDemographicsFeedback(app);

        InsightCore.getVoiceManager().onVoiceCallEnd(new RVR(), new MPV[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
        // onVoiceCallEnd schedules the upload one second later: after 999 ms of looper time
        // nothing has been sent in 300 ms of waiting, and the last millisecond releases it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        String upload = nextRequest();
        assertNotNull(upload);
        assertTrue(upload, upload.startsWith("uploads:/upload ") && upload.contains("P3_DEMOGRAPHICS_FEEDBACK"));
    }
}
