/*
 * Shows a screen where the user types free-text feedback, tied to a NetworkFeedbackManager session
 * that starts when the screen is created. Submitting non-empty text records it as the answer, ends
 * the session, starts an upload and shows a confirmation dialog whose OK button closes the screen.
 * Empty text stops listening and closes the screen at once. Listening is stopped in onPause and
 * restarted in onResume.
 */
package com.alvonia.feedback.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.manager.NetworkFeedbackManager;
import com.alvonia.feedback.R;

import fonts.FontHelper;
import toolbar.ToolbarFontHelper;

public class FeedbackActivity extends AppCompatActivity {

    private EditText feedbackInput;
    /**
     * Set in onCreate, which runs before onResume. The lifecycle methods still check it for null.
     */
    private NetworkFeedbackManager feedbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_text);

        Window window = this.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ToolbarFontHelper.setTypeface(FontHelper.getTextTypeface(this), toolbar);

        // FLAG_SECURE keeps the typed feedback out of screenshots and screen recordings.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        TextView titleText = (TextView) findViewById(R.id.textView1);
        titleText.setTypeface(FontHelper.getTitleTypeface(this));

        feedbackInput = (EditText) findViewById(R.id.txtfeedback);
        feedbackInput.setTypeface(FontHelper.getTextTypeface(this));

        FloatingActionButton btnSubmit = (FloatingActionButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        // Each time the activity is created, a new session is started under this tag, before
        // onResume calls startListening.
        feedbackManager = new NetworkFeedbackManager(this.getApplicationContext(), "P3_FEEDBACK");
        feedbackManager.startFeedback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the toolbar up arrow enabled above; it closes the screen without submitting
            // anything.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submitFeedback() {
        // toString never returns null here, so only length matters; whitespace-only input such as
        // two spaces has length 2 and is still submitted.
        String str = feedbackInput.getText().toString();
        if (str != null && str.length() > 0) {
            feedbackManager.addAnswer(str);
            // The answer must be added before the session is ended, so that it belongs to this
            // session.
            feedbackManager.endFeedback();

            InsightCore.getUploadManager().uploadFiles(false, true, false);

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_simple_ok);
            // The back key cannot dismiss the dialog, so OK is the only way out, and it also
            // finishes the activity.
            dialog.setCancelable(false);

            TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
            title.setText(R.string.title_submission_success);
            title.setTypeface(FontHelper.getTitleTypeface(this));

            TextView messageText = (TextView) dialog.findViewById(R.id.dialog_message);
            // The message resource is read as HTML, so markup in the string is rendered as styled
            // text.
            messageText.setText(Html.fromHtml(getString(R.string.message_submission_success)));
            messageText.setTypeface(FontHelper.getTextTypeface(this));

            Button button = (Button) dialog.findViewById(R.id.okButton);
            button.setText(R.string.ok);
            button.setTypeface(FontHelper.getTextTypeface(this));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    finish();
                }
            });
            dialog.show();
        } else {
            // Empty input records no answer and never calls endFeedback; it only stops listening.
            feedbackManager.stopListening();
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (feedbackManager != null) {
            // Listening stays off while the screen is hidden, and onResume turns it back on.
            feedbackManager.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedbackManager != null) {
            feedbackManager.startListening();
        }
    }
}
