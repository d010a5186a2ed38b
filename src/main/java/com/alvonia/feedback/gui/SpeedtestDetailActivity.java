/*
 * Shows the speedtest detail layout with a toolbar in the app's text typeface and an up arrow that
 * closes the activity; the code sets up nothing else.
 */
package com.alvonia.feedback.gui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alvonia.feedback.R;

import fonts.FontHelper;
import toolbar.ToolbarFontHelper;

public class SpeedtestDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedtest_detail);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorTransparentBackground));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Typeface font = FontHelper.getTextTypeface(this);
        ToolbarFontHelper.setTypeface(font,toolbar);

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow finishes this activity instead of navigating to a declared parent, so the
        // screen below it on the back stack shows again.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
