/*
 * Renders the app's custom widgets inside a bare AppCompatActivity and checks what they actually
 * paint, either as pixels in a bitmap or as the texts, text sizes and rectangles caught by a
 * recording Canvas subclass. Each test places one view as the whole content with show, advances
 * the main looper's clock with idleFor so animations move on, then draws with draw or drawBitmap
 * and asserts. The last tests check SingleLineTextView's text fitting and that every public
 * instance field of ChartStyle survives parcelling through a Bundle.
 */
package com.alvonia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.alvonia.insight.performancelibrary.ui.SingleLineTextView;
import com.alvonia.insight.performancelibrary.ui.barchartview.BarChartView;
import com.belrario.crowd.ui.BubbleSpeedGauge;
import com.belrario.crowd.ui.SpeedGauge;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import chart.ChartData;
import chart.ChartEntry;
import chart.DataQuality;
import style.ChartStyle;

/**
 * NATIVE graphics mode makes Canvas draw real pixels, which every getPixel and count check below
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * Recreated by setUp before each test; the view under test becomes its only content.
     */
    private Activity activity;

    /** Records the texts with their sizes and the rectangles (left, right, colour) drawn onto a bitmap. */
    private static class RecordingCanvas extends Canvas {
        /**
         * texts and textSizes grow together and share indices, so textSizes.get(texts.indexOf(t))
         * gives the size t was first drawn at.
         */
        final List<String> texts = new ArrayList<>();
        final List<Float> textSizes = new ArrayList<>();
        /**
         * Each entry is {left, right, colour}, with the colour int widened to float; Color.RED,
         * GREEN and BLUE convert exactly, so the == checks below can match them.
         */
        final List<float[]> rects = new ArrayList<>();

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textSizes.add(paint.getTextSize());
            // Calling super keeps the bitmap painted; recording alone would leave it blank.
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rects.add(new float[] {left, right, paint.getColor()});
            super.drawRect(left, top, right, bottom, paint);
        }
    }

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so it has a window that can
        // lay out content.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Sets the view at the given size, which may be pixels or a LayoutParams constant such as
     * WRAP_CONTENT, and idles the main looper so the pending layout pass runs before the test
     * reads sizes.
     */
    private <V extends View> V show(V view, int width, int height) {
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Moves Robolectric's paused main looper clock forward by millis, running each message and
     * animation frame due in that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The bitmap takes the view's laid-out width and height, so the view must have been shown
     * first; Bitmap.createBitmap rejects a zero width or height.
     */
    private static RecordingCanvas draw(View view) {
        RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    private static Bitmap drawBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans the half-open box from left to right and top to bottom, so a 100 by 30 region checks
     * 3000 pixels.
     */
    private static int count(Bitmap bitmap, int left, int top, int right, int bottom, Integer color) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                // With color null any pixel that is not 0, the fully transparent value, counts;
                // otherwise only an exact ARGB match counts.
                if (color == null ? pixel != 0 : pixel == color) n++;
            }
        }
        return n;
    }

    @Test
    public void speedGaugeTakesLabelsAndColoursFromAttributesMovesWithSpeedAndRewindsToZero() {
        // The attributes arrive through an AttributeSet, as from XML, so this covers the
        // constructor that reads them; the label's twelve wide letters are what the test expects
        // to reach the 600..700 by 370..400 box.
        SpeedGauge gauge = show(new SpeedGauge(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scaleUnitLabel, "WWWWWWWWWWWW")
                .addAttribute(R.attr.colorNeedle, "#ff0000ff")
                .addAttribute(R.attr.colorMax, "#ff00ff00")
                .build()), 1000, 1000);

        Bitmap still = drawBitmap(gauge);
        assertEquals(0xff0000ff, still.getPixel(500, 700)); // needle points down at 0
        assertTrue(count(still, 0, 0, 1000, 1000, 0xff00ff00) > 0); // top ticks in colorMax
        assertTrue(count(still, 600, 370, 700, 400, null) > 0); // the wide unit label

        // A speed far past the scale; 200 ms of looper time is what the test allows for the needle
        // to get there.
        gauge.addSpeed(30_000_000_000L);
        idleFor(200);
        Bitmap fast = drawBitmap(gauge);
        assertEquals(0xff0000ff, fast.getPixel(700, 500)); // pinned at the top of the scale
        assertNotEquals(0xff0000ff, fast.getPixel(500, 700));

        // The test expects the needle back on the zero pixel once 1600 ms of looper time have run.
        gauge.rewind();
        idleFor(1600);
        assertEquals(0xff0000ff, drawBitmap(gauge).getPixel(500, 700));
    }

    @Test
    public void speedGaugeStopsItsRenderThreadWhenDetached() throws Exception {
        SpeedGauge gauge = show(new SpeedGauge(activity), 500, 500);
        // Two speed samples with time between them, so the render thread is running when the test
        // reads it.
        gauge.addSpeed(1_000_000);
        idleFor(200);
        gauge.addSpeed(1_000_000);
        // Read by its private field name, so renaming that field breaks this test.
        Thread render = ReflectionHelpers.getField(gauge, "mThreadRenderLoop");
        // Replacing the content detaches the gauge; the thread then gets up to one second to end
        // before isAlive is checked.
        activity.setContentView(new View(activity));
        render.join(1000);
        assertFalse(render.isAlive());
    }

    @Test
    public void bubbleSpeedGaugeInflatesWithItsAttributesAndDraws() {
        BubbleSpeedGauge gauge = show(new BubbleSpeedGauge(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.colorRingBackground, "#ff00ff00")
                .build()), 1000, 1120);
        idleFor(600); // the intro

        // Both captions must go through drawText; a plain bitmap draw afterwards must show over
        // 10000 pixels in the ring background colour set by attribute.
        RecordingCanvas canvas = draw(gauge);
        assertTrue(canvas.texts.contains("Download"));
        assertTrue(canvas.texts.contains("Upload"));
        Bitmap bitmap = Bitmap.createBitmap(1000, 1120, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(bitmap));
        assertTrue(count(bitmap, 0, 0, 1000, 1120, 0xff00ff00) > 10000);
    }

    @Test
    public void barChartShowsEntriesNotEnoughDataAndMultiColouredBars() {
        // WRAP_CONTENT lets the chart choose its own height for a 600 px width.
        BarChartView chart = show(new BarChartView(activity, null), 600, ViewGroup.LayoutParams.WRAP_CONTENT);
        ChartStyle style = new ChartStyle();
        style.notEnoughDataText = "no data";
        chart.setBarChartStyle(style);
        chart.setMultiColored(true);
        ChartData data = new ChartData();
        data.scaleValue = 100;
        data.decimals = 1;
        // With decimals 1 and unit %, the value 25 must be drawn as "25.0 %" and 75.5 as "75.5 %";
        // "no data" is the style's notEnoughDataText.
        data.entries = new ChartEntry[] {
                new ChartEntry("2G", 25, "%", false, DataQuality.NotEnoughData, Color.RED),
                new ChartEntry("3G", 0, "%", true, DataQuality.NotEnoughData, Color.GREEN),
                new ChartEntry("4G", 75.5, "%", false, DataQuality.NotEnoughData, Color.BLUE)};
        chart.setData(data);
        shadowOf(Looper.getMainLooper()).idle();
        // Sixty frames of 50 ms give three seconds of animation before the recorded frame.
        for (int i = 0; i < 60; i++) { // the springs advance as the bars are drawn
            idleFor(50);
            draw(chart);
        }

        RecordingCanvas canvas = draw(chart);
        // The strings 0 and 100 must appear too, matching zero and the scaleValue of 100.
        for (String text : new String[] {"2G", "3G", "4G", "25.0 %", "75.5 %", "no data", "0", "100"}) {
            assertTrue(text, canvas.texts.contains(text));
        }
        // Keeps the last rectangle drawn in each entry colour; the colours come from
        // multi-coloured mode.
        float[] red = null, blue = null;
        for (float[] rect : canvas.rects) {
            if (rect[2] == Color.RED) red = rect;
            if (rect[2] == Color.BLUE) blue = rect;
        }
        // Widths must follow the values: blue over red should be 75.5 / 25 = 3.02 within 0.05, so
        // a 100 px red bar needs a blue one near 302 px.
        assertEquals(75.5 / 25, (blue[1] - blue[0]) / (red[1] - red[0]), 0.05);
    }

    @Test
    public void barChartLabelsKeepTheirSizeFromFrameToFrame() {
        BarChartView chart = show(new BarChartView(activity, null), 600, ViewGroup.LayoutParams.WRAP_CONTENT);
        ChartData data = new ChartData();
        data.scaleValue = 100;
        data.entries = new ChartEntry[] {new ChartEntry("2G", 25, "%"), new ChartEntry("Wireless LAN network", 75, "%")};
        chart.setData(data);
        shadowOf(Looper.getMainLooper()).idle();

        // Two draws with nothing changed between them; the 2G label must come out at the same size
        // in both, next to a long label that has to be fitted.
        RecordingCanvas first = draw(chart), second = draw(chart);
        assertEquals(first.textSizes.get(first.texts.indexOf("2G")), second.textSizes.get(second.texts.indexOf("2G")));
    }

    @Test
    public void barChartTakesABarColourSetAfterItWasBuilt() {
        BarChartView chart = show(new BarChartView(activity, null), 600, ViewGroup.LayoutParams.WRAP_CONTENT);
        chart.setColorBarChart(Color.RED);
        chart.setUseRawValues(true);
        ChartData data = new ChartData();
        data.scaleValue = 100;
        data.entries = new ChartEntry[] {new ChartEntry("2G", 50, "%")};
        chart.setData(data);
        shadowOf(Looper.getMainLooper()).idle();

        boolean red = false;
        // Only a red rectangle with right past left counts, which excludes an empty zero-width
        // bar.
        for (float[] rect : draw(chart).rects) red |= rect[2] == Color.RED && rect[1] > rect[0];
        assertTrue(red);
    }

    @Test
    public void singleLineTextViewStopsShrinkingAtZeroWidth() {
        SingleLineTextView view = new SingleLineTextView(activity, null);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText("Signal strength");
        // Width 0 is the edge case: the fitted size need only stay above zero.
        show(view, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

        assertTrue(view.getTextSize() > 0);
    }

    @Test
    public void singleLineTextViewShrinksItsTextToFitOneLine() {
        SingleLineTextView view = new SingleLineTextView(activity, null);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText("Signal strength share of the last seven days");
        // At 200 px this string cannot fit on one line at 40 px, so the view must shrink the size
        // until one unellipsized line remains.
        show(view, 200, ViewGroup.LayoutParams.WRAP_CONTENT);

        assertTrue(view.getTextSize() < 40);
        assertEquals(1, view.getLayout().getLineCount());
        assertEquals(0, view.getLayout().getEllipsisCount(0));
    }

    @Test
    public void chartStyleSurvivesABundleRoundTrip() throws Exception {
        ChartStyle style = new ChartStyle();
        // One counter serves ints and strings alike, so ints get 1, 2, 3 and strings read like
        // "text 4", keeping values distinct; booleans are set to true. A field that is not int,
        // boolean or able to hold a String makes field.set throw IllegalArgumentException.
        int i = 1;
        for (Field field : ChartStyle.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            if (field.getType() == int.class) field.setInt(style, i++);
            else if (field.getType() == boolean.class) field.setBoolean(style, true);
            else field.set(style, "text " + i++);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("STYLE", style);
        // The Bundle is written into a Parcel and rewound to position 0, since a Parcel reads from
        // its current data position.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Unparcelling ChartStyle needs its class loader on the read Bundle before getParcelable.
        read.setClassLoader(ChartStyle.class.getClassLoader());

        ChartStyle copy = read.getParcelable("STYLE");
        // Compares each public instance field with equals, using the field name as the failure
        // message.
        for (Field field : ChartStyle.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                assertEquals(field.getName(), field.get(style), field.get(copy));
            }
        }
    }
}
