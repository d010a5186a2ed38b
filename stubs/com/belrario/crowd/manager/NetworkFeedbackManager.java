// Stand-in for the Insight SDK's feedback manager (com.belrario.crowd.manager.NetworkFeedbackManager):
// collects the answers of one feedback and stores the finished feedback as a pending upload file.
package com.belrario.crowd.manager;

import android.content.Context;

import com.belrario.crowd.InsightCore;
import com.belrario.crowd.speedtest.ISpeedtestListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class NetworkFeedbackManager {

    private final Context context;
    private final String tag;
    private JsonArray answers;
    private long startTime;

    public NetworkFeedbackManager(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void startFeedback() {
        answers = new JsonArray();
        startTime = System.currentTimeMillis();
    }

    public void addAnswer(String answer) {
        answers.add(answer);
    }

    public void endFeedback() {
        JsonObject record = new JsonObject();
        record.addProperty("tag", tag);
        record.addProperty("guid", InsightCore.getGUID());
        record.addProperty("start", startTime);
        record.addProperty("end", System.currentTimeMillis());
        record.add("answers", answers);
        File file = new File(UploadManager.pendingDir(context), tag + "-" + System.nanoTime() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(record.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.e("NetworkFeedbackManager", "endFeedback: " + e.getMessage());
        }
        answers = null;
    }

    /** Drops the answers of the feedback started last; nothing is stored. */
    public void cancelFeedback() {
        answers = null;
    }

    /** The SDK samples the phone's radio while a feedback screen is shown; that radio is absent here. */
    public void startListening() {
    }

    public void stopListening() {
    }

    /** Runs a speed test that reports to the listener and ends with FINISH, ABORTED or ERROR. */
    public void startSpeedtest(ISpeedtestListener listener) {
        new SpeedtestManager(listener, context).startSpeedtest();
    }
}
