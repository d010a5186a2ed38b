/*
 * Builds a FloatingActionButton in a plain AppCompat activity, measures and lays it out, then
 * draws it into a bitmap.
 */
package com.google.android.material.internal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
	@Test public void floatingActionButtonInflatesAndDraws() {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		FloatingActionButton fab = new FloatingActionButton(activity);
		activity.setContentView(fab);
		// A spec of 0 is UNSPECIFIED for both sides, so the button takes its own preferred size.
		fab.measure(0, 0);
		fab.layout(0, 0, fab.getMeasuredWidth(), fab.getMeasuredHeight());
		assertTrue(fab.isShown());
		assertTrue(fab.getWidth() > 0);
		// The bitmap matches the laid-out size, and a width of 0 would make createBitmap throw,
		// which the check above rules out.
		fab.draw(new Canvas(Bitmap.createBitmap(fab.getWidth(), fab.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
