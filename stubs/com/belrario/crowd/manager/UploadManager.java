// Stand-in for the Insight SDK's upload manager: sends the pending upload files (finished
// feedback records) as JSON POSTs to the address in the system property "crowd.upload.url" and
// deletes each one the server accepts. Without that setting the files stay pending.
package com.belrario.crowd.manager;

import android.content.Context;
import android.util.Log;

import com.belrario.crowd.net.WebApiClient;
import com.belrario.crowd.net.WebApiResponse;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    public UploadManager(Context context) {
        this.context = context;
    }

    static File pendingDir(Context context) {
        File dir = new File(context.getFilesDir(), "crowd_upload");
        dir.mkdirs();
        return dir;
    }

    /** Starts sending the pending files in the background. What the three options tune in the SDK is not known here; they change nothing. */
    public void uploadFiles(boolean option1, boolean option2, boolean option3) {
        String url = System.getProperty("crowd.upload.url");
        if (url == null) return;
        executor.execute(() -> {
            for (File file : pendingDir(context).listFiles()) {
                try {
                    String content = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                    WebApiResponse response = WebApiClient.send(WebApiClient.RequestMethod.POST, new URL(url), JsonParser.parseString(content));
                    if (response.responseCode / 100 == 2) file.delete();
                } catch (IOException e) {
                    Log.e("UploadManager", "uploadFiles: " + e.getMessage());
                }
            }
        });
    }

    /** Sends the pending files with no options set. */
    public void uploadFiles() {
        uploadFiles(false, false, false);
    }
}
