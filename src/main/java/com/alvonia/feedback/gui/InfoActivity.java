/*
 * Shows an info screen with styled title and message text, then closes itself three seconds after
 * it is created.
 */
package com.alvonia.feedback.gui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alvonia.feedback.R;

import fonts.FontHelper;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_info);

        TextView textView = (TextView) findViewById(R.id.dialog_title);
        textView.setTypeface(FontHelper.getTitleTypeface(InfoActivity.this));
        textView.setTypeface(FontHelper.getTitleTypeface(this));

        TextView message = (TextView) findViewById(R.id.dialog_message);
        message.setTypeface(FontHelper.getTextTypeface(this));
        message.setTypeface(FontHelper.getTextTypeface(this));

        // Hide after some seconds
        final Handler handler = new Handler();
        // Finishing through the outer instance closes this screen even if the user has not touched
        // it.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InfoActivity.this.finish();
            }
        };
        // The delay is 3000 ms, or three seconds. The Handler was created on the UI thread, so the
        // runnable runs there too.
        handler.postDelayed(runnable, 3000);
    }
}
