/*
 * Draws a circular speed-test gauge as an Android view. A fixed scale of ticks and labels is
 * painted into a background bitmap once per size change. Each frame then draws progress rings,
 * three result bubbles, connecting dots, a connection-type icon and two speed arcs on top. Callers
 * drive it through setPhase, addSpeed, setValues, setConnectionType and the overall-progress
 * methods, which reconfigure the SmoothingBuffer and ProgressInterpolator objects that onDraw
 * reads each frame. All geometry uses a virtual space 1000 units wide, scaled to the real width at
 * draw time, and onDraw keeps re-rendering itself while mIsRunning is set.
 */
package com.belrario.crowd.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BubbleSpeedGauge extends View {
    /**
     * Width of the virtual drawing space. onDraw and onSizeChanged both scale the canvas by
     * mWidth/1000, so a 500 px wide view draws every coordinate at half size.
     */
    private static final float SCALE_FACTOR = 1000f;
    /**
     * Real pixel width, set in onSizeChanged. onDraw uses it for the scale factor and the debug
     * rectangle, so it is 0 until the first layout.
     */
    private int mWidth;

    /**
     * Receives speed samples from addSpeed. It is reset on every setPhase call so averages from
     * one phase do not carry into the next.
     */
    private SmoothingBuffer mSmoothingBuffer;

    /**
     * Values read from these two, in bits per second, set the length of the outer (download) and
     * inner (upload) speed arcs. While their own phase is active, they also set the number shown
     * in the matching bubble.
     */
    private ProgressInterpolator mValueInterpolatorDownload;
    private ProgressInterpolator mValueInterpolatorUpload;

    /**
     * Read each frame as sweep angles in degrees: overall around the big ring, the others around
     * the ping, download and upload bubbles.
     */
    private ProgressInterpolator mProgressInterpolatorOverall;
    private ProgressInterpolator mProgressInterpolatorDownload;
    private ProgressInterpolator mProgressInterpolatorPing;
    private ProgressInterpolator mProgressInterpolatorUpload;

    /**
     * Set up from 0 to 1 over 500 ms in init; onDraw multiplies its value by 220 to grow the
     * bubbles during the intro.
     */
    private ProgressInterpolator mProgressInterpolatorIntro;

    /**
     * Built inside drawScale, so the arcs onDraw draws with them depend on onSizeChanged having
     * run first.
     */
    private RectF mRectDownload;
    private RectF mRectUpload;

    /**
     * Each rectangle bounds one progress arc. The overall one is centred on (500,500) with radius
     * 470, and the ping, download and upload ones have radius 180 around the bubble centres
     * (510,830), (210,920) and (790,920).
     */
    private RectF mRectProgressOverall;
    private RectF mRectProgressDownload;
    private RectF mRectProgressPing;
    private RectF mRectProgressUpload;

    private Paint mPaintScaleText;
    private Paint mPaintScaleTextSmall;
    private Paint mPaintValuesActive;
    private Paint mPaintValuesInActive;
    private Paint mPaintLabelText;
    private Paint mPaintRingProgress;
    private Paint mPaintRingBackground;
    private Paint mPaintRingBackgroundStroke;

    private Paint mPaintScaleThin;
    private Paint mPaintScaleThinMax;
    private Paint mPaintScaleThick;
    private Paint mPaintGaugeBackgroundDownload;
    private Paint mPaintGaugeForegroundDownload;

    private Paint mPaintGaugeBackgroundUpload;
    private Paint mPaintGaugeForegroundUpload;

    private Path mPathNoConnection;
    private Path mPathBluetooth;
    private Path mPathWifi;
    private Path mPathMobile;
    private Path mPathEthernet;
    private Paint mPaintNoConnection;
    private Paint mPaintBluetooth;
    private Paint mPaintWifiStroke;
    private Paint mPaintWifiFill;
    private Paint mPaintMobile;
    private Paint mPaintEthernet;
    private Paint mPaintUnknown;

    /**
     * Set by setValues and shown in the bubbles whenever the matching phase is not running.
     */
    private long mUploadValue;
    private long mDownloadValue;
    private int mPingValue;

    /**
     * Radius tables for the three connecting dots. Each frame advances an index into them, so the
     * tables act as looping size curves.
     */
    private float[] mKRDotsRadiusMiddle;
    private float[] mKRDotsRadiusSides;
    private Paint mKRDotsPaint;

    //Debug
    private Paint mPaintDebugBackground;
    private Paint mPaintDebugFps;
    /**
     * Elapsed-realtime of the previous frame. 0 means no frame has been drawn yet, so the first
     * frame is treated as having taken 0 ms.
     */
    private long mLastFrameUpdate;
    private boolean mShowDebug = false;

    /**
     * Scratch value reused for each connecting dot in onDraw.
     */
    private float radius;

    private Paint mPaintBackground;
    /**
     * Holds the pre-rendered scale; it is recreated at each size change.
     */
    private Bitmap mBitmapBackground;

    private Paint mPaintConnectionTypeBonus;

    /**
     * Starts as Mobile with empty text, so the mobile icon is drawn until setConnectionType is
     * called.
     */
    private ConnectionType mCurrentConnectionType = ConnectionType.Mobile;
    public enum ConnectionType {Unknown, Bluetooth, Mobile, Wifi, Ethernet, None };
    public enum Mode {Intro, Idle, Connecting, Ping, Download, ConnectingUpload, Upload, Abort, Finished, Outro };

    /**
     * Stays Intro until the intro animation completes, after which onDraw switches it to Idle.
     * onDraw also turns Finished into Outro.
     */
    private Mode mCurrentMode = Mode.Intro;
    private String mCurrentConnectionTypeText = "";

    /**
     * The left dot starts at index 0 (radius 20), while the middle starts at 15 and the right at
     * 30 (both at the smallest radius, 8.0), so the three dots pulse out of step.
     */
    private int mKRDotIndexLeft = 0;
    private int mKRDotIndexMiddle = 15;
    private int mKRDotIndexRight = 30;
    /**
     * Decides whether onDraw schedules another frame. It is set by init and
     * startOverallProgressAnimation, and cleared when the intro ends or when an abort or outro has
     * brought overall progress back to 0.
     */
    private boolean mIsRunning;


    /**
     * Passes no attributes, so init falls back to the built-in colours and keeps debug drawing
     * off.
     */
    public BubbleSpeedGauge(Context context) {
        super(context, null);

        init(null);
    }

    public BubbleSpeedGauge(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        init(attrs);
    }

    public BubbleSpeedGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs);
    }

    /**
     * Paints the fixed background into the bitmap canvas from onSizeChanged, which is already
     * scaled to 1000-unit space: the big ring, the grey download and upload tracks, both tick
     * scales and their labels. Every save is matched by a restore in both the edit-mode path and
     * the normal path, so the caller's canvas state is unchanged on return.
     */
    private void drawScale(Canvas canvas) {
        canvas.save();

        canvas.drawCircle(500,500, 470, mPaintRingBackground);
        canvas.drawCircle(500,500, 470, mPaintRingBackgroundStroke);

        // The outer track has radius 340 around (500,500), starting at 150 degrees and sweeping
        // 180; onDraw fills it from the same start. The inner upload track has radius 210 and runs
        // from 230 to 410 (that is, 50) degrees.
        canvas.drawArc(mRectDownload = new RectF(160+0,160+0,840-0,840-0), 150, 180, false, mPaintGaugeBackgroundDownload);
        canvas.drawArc(mRectUpload = new RectF(290, 290,710,710), 230, 180, false, mPaintGaugeBackgroundUpload);

        // Ticks are always drawn at the top of the circle (x = 500) and the canvas is turned
        // instead. Rotating 240 degrees clockwise from the top lands on 150 degrees, the start of
        // the download track.
        canvas.rotate(240, 500, 500);

        // 91 steps of 2 degrees cover the 180-degree sweep. Thick end marks sit at 0 and 180,
        // thick marks every 20 degrees (one per label, matching getSpeedAngle's 20 degrees per
        // band) and thin marks every 4. The remaining 2-degree positions above 160 (162, 166 …
        // 178) get red thin marks in the last band.
        for (float i = 0; i <= 180; i += 2) {
            if (i % 4 == 0 && i != 0 && i != 180) {
                canvas.drawLine(500, 110, 500, 125, mPaintScaleThin);
            }
            if (i == 0 || i == 180) {
                canvas.drawLine(500, 100, 500, 195, mPaintScaleThick);
            }
            if (i % 20 == 0 && i != 0 && i != 180) {
                canvas.drawLine(500, 100, 500, 125, mPaintScaleThick);
            }
            if (i > 160 && i % 4 != 0) {
                canvas.drawLine(500, 110, 500, 125, mPaintScaleThinMax);
            }
            canvas.rotate(2, 500, 500);
        }

        // Scale labels are skipped in the layout editor preview; ticks and tracks are still drawn
        // there.
        if(!isInEditMode()) {

            canvas.restore();
            canvas.save();
            canvas.rotate(-30, 500, 500);

            // Labels ride on a circle of radius 410 (500 minus 90), whose circumference is about
            // 2576 units, so 20 degrees is about 143 units. That is why each label's horizontal
            // offset steps by 140 to 145.
            int padding = 72+18;
            Path path = new Path();
            path.addCircle(500,500, 500-padding, Path.Direction.CW);
            canvas.drawTextOnPath("0", path, 0, 0, mPaintScaleText);
            canvas.drawTextOnPath("10k", path, 140, 0, mPaintScaleText);
            canvas.drawTextOnPath("100k", path, 285, 0, mPaintScaleText);
            canvas.drawTextOnPath("200k", path, 430, 0, mPaintScaleText);
            canvas.drawTextOnPath("500k", path, 570, 0, mPaintScaleText);
            canvas.drawTextOnPath("1M", path, 710, 0, mPaintScaleText);
            canvas.drawTextOnPath("5M", path, 855, 0, mPaintScaleText);
            canvas.drawTextOnPath("10M", path, 1000, 0, mPaintScaleText);
            canvas.drawTextOnPath("50M", path, 1145, 0, mPaintScaleText);
            canvas.restore();
            canvas.save();
            // 300M is placed with a rotation 10 degrees smaller (-20 instead of -30), which adds
            // about 72 units. This puts it near 1292 units, roughly 180 degrees along the path
            // from 0, at the end of the scale.
            canvas.rotate(-20, 500, 500);
            canvas.drawTextOnPath("300M", path, 1220, 0, mPaintScaleText);
            canvas.restore();

            canvas.save();
            canvas.rotate(50, 500, 500);
            // Inner labels use radius 265 (circumference about 1665, so 20 degrees is about 92
            // units). They run in reverse order, 300M at offset 0 and 0 at 825, because the upload
            // arc grows counterclockwise.
            padding = 235;
            Path path2 = new Path();
            path2.addCircle(500,500, 500-padding, Path.Direction.CW);
            canvas.drawTextOnPath("0", path2, 825, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("10k", path2, 740, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("100k", path2, 650, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("200k", path2, 560, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("500k", path2, 460, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("1M", path2, 370, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("5M", path2, 280, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("10M", path2, 190, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("50M", path2, 100, 0, mPaintScaleTextSmall);
            canvas.drawTextOnPath("300M", path2, 0, 0, mPaintScaleTextSmall);
        }


        canvas.restore();
        canvas.save();
        // 320 degrees from the top is 230, the start of the upload track. This scale reads
        // backwards, so the red marks sit at i < 20 (2, 6 … 18), in the 50M to 300M band nearest
        // 230 degrees.
        canvas.rotate(320, 500, 500);

        for (float i = 0; i <= 180; i += 2) {
            if (i % 4 == 0 && i != 0 && i != 180) {
                canvas.drawLine(500, 250, 500, 266, mPaintScaleThin);
            }
            if (i == 0 || i == 180) {
                canvas.drawLine(500, 245, 500, 315, mPaintScaleThick);
            }
            if (i % 20 == 0 && i != 0 && i != 180) {
                canvas.drawLine(500, 245, 500, 266, mPaintScaleThick);
            }
            if (i < 20 && i % 4 != 0) {
                canvas.drawLine(500, 250, 500, 266, mPaintScaleThinMax);
            }
            canvas.rotate(2, 500, 500);
        }

        canvas.restore();
    }

    /**
     * Reads colours and the debug flag from XML attributes, or uses defaults when created from
     * code. It then builds all paints, fixed paths and dot radius tables, and starts the intro:
     * mIsRunning is set and invalidate triggers the first onDraw.
     */
    private void init(AttributeSet attrs) {

        mSmoothingBuffer = new SmoothingBuffer();

        mValueInterpolatorDownload = new ProgressInterpolator();
        mValueInterpolatorUpload = new ProgressInterpolator();

        mProgressInterpolatorOverall = new ProgressInterpolator();
        mProgressInterpolatorDownload = new ProgressInterpolator();
        mProgressInterpolatorPing = new ProgressInterpolator();
        mProgressInterpolatorUpload = new ProgressInterpolator();

        int mColorRingBackground;
        int mColorRingBackgroundStroke;
        int mColorScaleThick;
        int mColorScaleThin;
        int mColorScaleMax;
        int mColorScaleText;
        int mColorGaugeBackgroundDownload;
        int mColorGaugeForegroundDownload;
        int mColorGaugeBackgroundUpload;
        int mColorGaugeForegroundUpload;
        int mColorLabelText;
        int mColorProgress;
        int mColorValuesActive;
        int mColorValuesInActive;
        int mColorConnectionTypeIndicator;
        int mColorConnectionTypeText;
        int mColorConnectingDots;
        // Get attributes
        if (attrs != null) {

            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleSpeedGauge, 0, 0);

            try {
                mColorScaleThick = a.getInt(R.styleable.BubbleSpeedGauge_colorScaleThick, Color.BLUE);
                mColorScaleThin = a.getInt(R.styleable.BubbleSpeedGauge_colorScaleThin, Color.BLUE);
                mColorScaleMax = a.getInt(R.styleable.BubbleSpeedGauge_colorScaleMax, Color.RED);
                mColorScaleText = a.getInt(R.styleable.BubbleSpeedGauge_colorScaleText, Color.BLUE);
                mColorRingBackground = a.getInt(R.styleable.BubbleSpeedGauge_colorRingBackground, Color.WHITE);
                mColorRingBackgroundStroke = a.getInt(R.styleable.BubbleSpeedGauge_colorRingBackgroundStroke, Color.BLUE);
                mColorGaugeBackgroundDownload = a.getInt(R.styleable.BubbleSpeedGauge_colorGaugeBackgroundDownload, Color.LTGRAY);
                mColorGaugeBackgroundUpload = a.getInt(R.styleable.BubbleSpeedGauge_colorGaugeBackgroundUpload, Color.LTGRAY);
                mColorGaugeForegroundDownload = a.getInt(R.styleable.BubbleSpeedGauge_colorGaugeForegroundDownload, Color.BLUE);
                mColorGaugeForegroundUpload = a.getInt(R.styleable.BubbleSpeedGauge_colorGaugeForegroundUpload, Color.BLUE);
                mColorLabelText = a.getInt(R.styleable.BubbleSpeedGauge_colorLabelText, Color.BLUE);
                mColorProgress = a.getInt(R.styleable.BubbleSpeedGauge_colorProgress, Color.YELLOW);
                mColorValuesActive = a.getInt(R.styleable.BubbleSpeedGauge_colorValuesActive, Color.BLACK);
                mColorValuesInActive = a.getInt(R.styleable.BubbleSpeedGauge_colorValuesInActive, Color.LTGRAY);
                mColorConnectionTypeIndicator = a.getInt(R.styleable.BubbleSpeedGauge_colorConnectionTypeIndicator, Color.BLUE);
                mColorConnectionTypeText = a.getInt(R.styleable.BubbleSpeedGauge_colorConnectionTypeText, Color.BLUE);
                mColorConnectingDots = a.getInt(R.styleable.BubbleSpeedGauge_colorConnectingDots, Color.BLUE);
                // Debug drawing defaults to off and can only be turned on from XML. It must be
                // read before the debug paints below are created.
                mShowDebug =  a.getBoolean(R.styleable.BubbleSpeedGauge_debugEnabled, mShowDebug);

            } finally {
                a.recycle();
            }
        }
        else{
            mColorRingBackground = Color.WHITE;
            mColorRingBackgroundStroke = Color.BLUE;
            mColorGaugeBackgroundDownload = Color.LTGRAY;
            mColorGaugeBackgroundUpload = Color.LTGRAY;
            mColorGaugeForegroundDownload = Color.BLUE;
            mColorGaugeForegroundUpload= Color.BLUE;
            mColorLabelText = Color.BLUE;
            mColorProgress = Color.YELLOW;
            mColorValuesActive = Color.BLACK;
            mColorValuesInActive = Color.LTGRAY;
            mColorConnectionTypeIndicator = Color.BLUE;
            mColorConnectionTypeText = Color.BLUE;
            mColorScaleThick = Color.BLUE;
            mColorScaleThin = Color.BLUE;
            mColorScaleMax = Color.RED;
            mColorScaleText = Color.BLUE;
            mColorConnectingDots = Color.BLUE;
        }

        // Debug paints exist only when debug is on, and onDraw touches them only under the same
        // flag.
        if (mShowDebug) {
            mPaintDebugBackground = new Paint();
            mPaintDebugBackground.setStyle(Paint.Style.FILL);
            mPaintDebugBackground.setColor(Color.RED);

            mPaintDebugFps = new Paint();
            mPaintDebugFps.setAntiAlias(true);
            mPaintDebugFps.setTextSize(20);
            mPaintDebugFps.setColor(Color.BLACK);
        }

        mPaintBackground = new Paint();

        mPaintScaleThick = new Paint();
        mPaintScaleThick.setStyle(Paint.Style.STROKE);
        mPaintScaleThick.setColor(mColorScaleThick);
        mPaintScaleThick.setStrokeWidth(6);
        mPaintScaleThick.setAntiAlias(true);

        mPaintScaleThin = new Paint();
        mPaintScaleThin.setStyle(Paint.Style.STROKE);
        mPaintScaleThin.setColor(mColorScaleThin);
        mPaintScaleThin.setStrokeWidth(3);
        mPaintScaleThin.setAntiAlias(true);

        mPaintScaleThinMax = new Paint();
        mPaintScaleThinMax.setStyle(Paint.Style.STROKE);
        mPaintScaleThinMax.setColor(mColorScaleMax);
        mPaintScaleThinMax.setStrokeWidth(3);
        mPaintScaleThinMax.setAntiAlias(true);

        mPaintScaleText = new Paint();
        mPaintScaleText.setTextSize(40);
        mPaintScaleText.setAntiAlias(true);
        mPaintScaleText.setColor(mColorScaleText);
        mPaintScaleText.setTextAlign(Paint.Align.CENTER);

        mPaintScaleTextSmall = new Paint();
        mPaintScaleTextSmall.setTextSize(30);
        mPaintScaleTextSmall.setAntiAlias(true);
        mPaintScaleTextSmall.setColor(mColorScaleText);
        mPaintScaleTextSmall.setTextAlign(Paint.Align.CENTER);

        mPaintRingBackground = new Paint();
        mPaintRingBackground.setStyle(Paint.Style.FILL);
        mPaintRingBackground.setColor(mColorRingBackground);
        mPaintRingBackground.setAntiAlias(true);

        mPaintRingBackgroundStroke = new Paint();
        mPaintRingBackgroundStroke.setStyle(Paint.Style.STROKE);
        mPaintRingBackgroundStroke.setStrokeWidth(7);
        mPaintRingBackgroundStroke.setColor(mColorRingBackgroundStroke);
        mPaintRingBackgroundStroke.setAntiAlias(true);

        mPaintGaugeBackgroundDownload = new Paint();
        mPaintGaugeBackgroundDownload.setStyle(Paint.Style.STROKE);
        mPaintGaugeBackgroundDownload.setStrokeWidth(70);
        mPaintGaugeBackgroundDownload.setColor(mColorGaugeBackgroundDownload);
        mPaintGaugeBackgroundDownload.setAntiAlias(true);

        mPaintGaugeForegroundDownload = new Paint();
        mPaintGaugeForegroundDownload.setStyle(Paint.Style.STROKE);
        mPaintGaugeForegroundDownload.setStrokeWidth(70);
        mPaintGaugeForegroundDownload.setColor(mColorGaugeForegroundDownload);
        mPaintGaugeForegroundDownload.setAntiAlias(true);

        mPaintGaugeBackgroundUpload = new Paint();
        mPaintGaugeBackgroundUpload.setStyle(Paint.Style.STROKE);
        mPaintGaugeBackgroundUpload.setStrokeWidth(50);
        mPaintGaugeBackgroundUpload.setColor(mColorGaugeBackgroundUpload);
        mPaintGaugeBackgroundUpload.setAntiAlias(true);

        mPaintGaugeForegroundUpload = new Paint();
        mPaintGaugeForegroundUpload.setStyle(Paint.Style.STROKE);
        mPaintGaugeForegroundUpload.setStrokeWidth(50);
        mPaintGaugeForegroundUpload.setColor(mColorGaugeForegroundUpload);
        mPaintGaugeForegroundUpload.setAntiAlias(true);

        mPaintLabelText = new Paint();
        mPaintLabelText.setTextSize(40);
        mPaintLabelText.setAntiAlias(true);
        mPaintLabelText.setColor(mColorLabelText);
        mPaintLabelText.setTextAlign(Paint.Align.CENTER);

        mPaintRingProgress = new Paint();
        mPaintRingProgress.setAntiAlias(true);
        mPaintRingProgress.setStrokeWidth(10);
        mPaintRingProgress.setColor(mColorProgress);
        mPaintRingProgress.setStyle(Paint.Style.STROKE);

        mPaintValuesActive = new Paint();
        mPaintValuesActive.setTextSize(80);
        mPaintValuesActive.setAntiAlias(true);
        mPaintValuesActive.setColor(mColorValuesActive);
        mPaintValuesActive.setTextAlign(Paint.Align.CENTER);

        mPaintValuesInActive = new Paint();
        mPaintValuesInActive.setTextSize(80);
        mPaintValuesInActive.setAntiAlias(true);
        mPaintValuesInActive.setColor(mColorValuesInActive);
        mPaintValuesInActive.setTextAlign(Paint.Align.CENTER);

        // Multiplier for the progress rectangles; at 1 they sit directly in the 1000-unit space.
        final int scale = 1;

        mRectProgressOverall = new RectF(scale*30, scale*30, scale*970, scale*970);
        mRectProgressDownload = new RectF(scale*30, scale*740, scale*390, scale*1100);
        mRectProgressPing = new RectF(scale*330, scale*650, scale*690, scale*1010);
        mRectProgressUpload = new RectF(scale*610, scale*740, scale*970, scale*1100);

        // Each icon path is centred near (500,500), the middle of the big ring: a cross for no
        // connection, a zigzag for Bluetooth, arcs over a dot for Wi-Fi, a stem with arcs for
        // Mobile, and a box outline for Ethernet.
        mPathNoConnection = new Path();
        mPathNoConnection.moveTo(440, 440);
        mPathNoConnection.lineTo(560, 560);
        mPathNoConnection.moveTo(440, 560);
        mPathNoConnection.lineTo(560, 440);
        mPaintNoConnection = new Paint();
        mPaintNoConnection.setColor(mColorConnectionTypeIndicator);
        mPaintNoConnection.setStyle(Paint.Style.STROKE);
        mPaintNoConnection.setStrokeWidth(25);
        mPaintNoConnection.setAntiAlias(true);

        mPathBluetooth = new Path();
        mPathBluetooth.moveTo(465, 465);
        mPathBluetooth.lineTo(535, 535);
        mPathBluetooth.lineTo(500, 570);
        mPathBluetooth.lineTo(500, 430);
        mPathBluetooth.lineTo(535, 465);
        mPathBluetooth.lineTo(465, 535);
        mPaintBluetooth = new Paint();
        mPaintBluetooth.setColor(mColorConnectionTypeIndicator);
        mPaintBluetooth.setStyle(Paint.Style.STROKE);
        mPaintBluetooth.setStrokeWidth(15);
        mPaintBluetooth.setAntiAlias(true);

        mPathWifi = new Path();
        RectF oval5 = new RectF(470, 470, 530, 530);
        // Each Wi-Fi arc starts at -30 degrees and sweeps -120 counterclockwise, spanning -30 to
        // -150, the upper part of the circle. The three arcs have radii 30, 60 and 90.
        mPathWifi.addArc(oval5, -30, -120);
        RectF oval6 = new RectF(440, 440, 560, 560);
        mPathWifi.addArc(oval6, -30, -120);
        RectF oval7 = new RectF(410, 410, 590, 590);
        mPathWifi.addArc(oval7, -30, -120);
        mPaintWifiFill = new Paint();
        mPaintWifiFill.setColor(mColorConnectionTypeIndicator);
        mPaintWifiFill.setStyle(Paint.Style.FILL);
        mPaintWifiFill.setAntiAlias(true);
        mPaintWifiStroke = new Paint();
        mPaintWifiStroke.setColor(mColorConnectionTypeIndicator);
        mPaintWifiStroke.setStyle(Paint.Style.STROKE);
        mPaintWifiStroke.setStrokeWidth(15);
        mPaintWifiStroke.setAntiAlias(true);

        mPathMobile = new Path();
        mPathMobile.moveTo(500, 520);
        mPathMobile.lineTo(500, 470);
        mPathMobile.addCircle(500, 460, 10, Path.Direction.CW);
        RectF oval3 = new RectF(465, 425, 535, 495);
        // Starting at 45 and sweeping -270 leaves the lower quarter open around the stem. The stem
        // runs from y 520 up to the small circle at (500,460).
        mPathMobile.addArc(oval3, 45, -270);
        RectF oval4 = new RectF(440, 400, 560, 520);
        mPathMobile.addArc(oval4, 45, -270);
        mPaintMobile= new Paint();
        mPaintMobile.setColor(mColorConnectionTypeIndicator);
        mPaintMobile.setStyle(Paint.Style.STROKE);
        mPaintMobile.setStrokeWidth(12);
        mPaintMobile.setAntiAlias(true);

        mPathEthernet = new Path();
        mPathEthernet.moveTo(400,500);
        mPathEthernet.lineTo(450,500);
        mPathEthernet.lineTo(450,530);
        mPathEthernet.lineTo(480,530);
        mPathEthernet.lineTo(480,584);
        mPathEthernet.lineTo(417,584);
        mPathEthernet.lineTo(417,530);
        mPathEthernet.lineTo(450,530);
        mPathEthernet.moveTo(450,500);
        mPathEthernet.lineTo(508,500);
        mPathEthernet.lineTo(508,473);
        mPathEthernet.lineTo(478,473);
        mPathEthernet.lineTo(478,419);
        mPathEthernet.lineTo(541,419);
        mPathEthernet.lineTo(541,473);
        mPathEthernet.lineTo(508,473);
        mPathEthernet.moveTo(508,500);
        mPathEthernet.lineTo(566,500);
        mPathEthernet.lineTo(566,530);
        mPathEthernet.lineTo(596,530);
        mPathEthernet.lineTo(596,584);
        mPathEthernet.lineTo(533,584);
        mPathEthernet.lineTo(533,530);
        mPathEthernet.lineTo(566,530);
        mPathEthernet.moveTo(566,500);
        mPathEthernet.lineTo(600,500);

        mPaintEthernet= new Paint();
        mPaintEthernet.setColor(mColorConnectionTypeIndicator);
        mPaintEthernet.setStyle(Paint.Style.STROKE);
        mPaintEthernet.setStrokeWidth(13);
        mPaintEthernet.setAntiAlias(false);

        mPaintUnknown = new Paint();
        mPaintUnknown.setColor(mColorConnectionTypeIndicator);
        mPaintUnknown.setTextAlign(Paint.Align.CENTER);
        mPaintUnknown.setTextSize(210);
        mPaintUnknown.setAntiAlias(true);

        mPaintConnectionTypeBonus = new Paint();
        mPaintConnectionTypeBonus.setColor(mColorConnectionTypeText);
        mPaintConnectionTypeBonus.setTextAlign(Paint.Align.CENTER);
        mPaintConnectionTypeBonus.setTextSize(50);
        mPaintConnectionTypeBonus.setAntiAlias(true);

        mProgressInterpolatorIntro = new ProgressInterpolator();
        mProgressInterpolatorIntro.setup(0.0f, 1.0f, 500L);

        // Each table step changes the radius by 0.8. The middle table falls from 20 to 8.8 over
        // indices 0 to 14, then rises from 8.0 at index 15 to 19.2 at index 29.
        final float speed = 0.8f; //smaller is slower
        mKRDotsRadiusMiddle = new float[30];
        float radius = 20;
        for (int i=0; i<mKRDotsRadiusMiddle.length; i++) {
            if(i < mKRDotsRadiusMiddle.length/2) {
                mKRDotsRadiusMiddle[i] = radius;
                radius -= speed;
            }
            if(i >= mKRDotsRadiusMiddle.length / 2) {
                mKRDotsRadiusMiddle[i] = radius;
                radius += speed;
            }
        }

        // The side table is twice as long. It falls from 20 over indices 0 to 14, holds 8.0 from
        // 15 to 44, and rises from 8.0 to 19.2 over 45 to 59. The side dots therefore cycle every
        // 60 frames and the middle dot every 30.
        mKRDotsRadiusSides = new float[60];
        radius = 20;
        for (int i=0; i<mKRDotsRadiusSides.length; i++) {
            if(i < mKRDotsRadiusSides.length/4) {
                mKRDotsRadiusSides[i] = radius;
                radius -= speed;
            }
            if(i >= mKRDotsRadiusSides.length / 4 && i < mKRDotsRadiusSides.length/4*3) {
                mKRDotsRadiusSides[i] = radius;
            }
            if(i >= mKRDotsRadiusSides.length/4*3) {
                mKRDotsRadiusSides[i] = radius;
                radius += speed;
            }
        }

        mKRDotsPaint = new Paint();
        mKRDotsPaint.setColor(mColorConnectingDots);
        mKRDotsPaint.setStyle(Paint.Style.FILL);
        mKRDotsPaint.setAntiAlias(true);

        mIsRunning = true;
        invalidate();
    }

    /**
     * Adds a sample in bits per second and animates the shown speed from the average before the
     * sample to the average after it, over 100 ms. The average is read before addValue, so each
     * animation starts from the value the previous call ended at. Samples are still buffered
     * outside the Download and Upload phases, but no interpolator is changed then.
     */
    public void addSpeed(long bitsPerSecond) {

        long lastAverage = mSmoothingBuffer.getAverage();
        mSmoothingBuffer.addValue(bitsPerSecond);

        long currentAverage = mSmoothingBuffer.getAverage();

        if (this.mCurrentMode == Mode.Download){
            mValueInterpolatorDownload.setup(lastAverage,currentAverage, 100);
        }
        else if (this.mCurrentMode == Mode.Upload){
            mValueInterpolatorUpload.setup(lastAverage,currentAverage, 100);
        }
    }

    /**
     * Each frame blits the cached scale and switches to 1000-unit space. It then draws the
     * progress arcs, bubbles and labels, advances the mode when animations finish, draws the
     * connection icon and speed arcs, and schedules the next frame. The bitmap is drawn before
     * canvas.scale because it already has the view's pixel size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(mShowDebug) canvas.drawRect(0, 0, mWidth, getHeight(), mPaintDebugBackground);

        if(mBitmapBackground != null) canvas.drawBitmap(mBitmapBackground, 0,0, mPaintBackground);

        canvas.scale(mWidth/SCALE_FACTOR, mWidth/SCALE_FACTOR);

        float progressOverall = (float)mProgressInterpolatorOverall.getValue();
        // The overall arc starts at 145 degrees; with the 270-degree target from
        // startOverallProgressAnimation, it ends at 55.
        if(progressOverall > 0) canvas.drawArc(mRectProgressOverall, 180-35, progressOverall, false, mPaintRingProgress);

        // Stops the frame loop once an abort or outro has run overall progress down to 0. The
        // check at the end of onDraw then schedules nothing more.
        if((this.mCurrentMode == Mode.Abort || this.mCurrentMode == Mode.Outro) && progressOverall == 0) mIsRunning = false;

        // When the Finished ease-out reaches its end value, every progress arc is set to run back
        // from its end value to its start value over 2 s. The mode becomes Outro, so this branch
        // runs once.
        if(this.mCurrentMode == Mode.Finished && progressOverall == mProgressInterpolatorOverall.getEndValue()){
            this.mCurrentMode = Mode.Outro;
            mProgressInterpolatorOverall.setup(mProgressInterpolatorOverall.getEndValue(), mProgressInterpolatorOverall.getStartValue(), 2000);
            mProgressInterpolatorDownload.setup(mProgressInterpolatorDownload.getEndValue(), mProgressInterpolatorDownload.getStartValue(), 2000);
            mProgressInterpolatorUpload.setup(mProgressInterpolatorUpload.getEndValue(), mProgressInterpolatorUpload.getStartValue(), 2000);
            mProgressInterpolatorPing.setup(mProgressInterpolatorPing.getEndValue(), mProgressInterpolatorPing.getStartValue(), 2000);
        }

        // Dots advance one table step per frame, so their pulse speed follows the frame rate,
        // about 30 frames a second outside the intro. Each index wraps to 0 at the end of its
        // table.
        if (this.mCurrentMode == Mode.Connecting || this.mCurrentMode == Mode.ConnectingUpload) {

            radius = mKRDotsRadiusSides[mKRDotIndexLeft];
            mKRDotIndexLeft++;
            if (mKRDotIndexLeft >= mKRDotsRadiusSides.length) mKRDotIndexLeft = 0;
            canvas.drawCircle(440, 1070, radius, mKRDotsPaint);

            radius = mKRDotsRadiusMiddle[mKRDotIndexMiddle];
            mKRDotIndexMiddle++;
            if (mKRDotIndexMiddle >= mKRDotsRadiusMiddle.length) mKRDotIndexMiddle = 0;
            canvas.drawCircle(500, 1070, radius, mKRDotsPaint);

            radius = mKRDotsRadiusSides[mKRDotIndexRight];
            mKRDotIndexRight++;
            if (mKRDotIndexRight >= mKRDotsRadiusSides.length) mKRDotIndexRight = 0;
            canvas.drawCircle(560, 1070, radius, mKRDotsPaint);
        }

        // During the intro the bubble radius grows from 0 to 220 units. The three bubbles clip
        // this range differently, so they appear one after another.
        float radiusIntro = 0;
        if(mCurrentMode == Mode.Intro) radiusIntro = (float)(220 * mProgressInterpolatorIntro.getValue());

        if(mCurrentMode == Mode.Intro) {
            // The ping bubble is clamped to 40..220 and then reduced by 40. It stays at 0 until
            // the intro radius passes 40 and reaches 180 at 220; at an intro radius of 110 it is
            // 70.
            float radiusPing = Math.max(Math.min(radiusIntro, 220), 220 - 180);
            radiusPing -= 220 - 180;
            canvas.drawCircle(510,830, radiusPing, mPaintRingBackground);
            canvas.drawCircle(510,830, radiusPing, mPaintRingBackgroundStroke);
        }
        else {
            canvas.drawCircle(510,830, 180, mPaintRingBackground);
            canvas.drawCircle(510,830, 180, mPaintRingBackgroundStroke);
            float progressPing = (float) mProgressInterpolatorPing.getValue();
            if(progressPing > 0) canvas.drawArc(mRectProgressPing, 270, progressPing, false, mPaintRingProgress);
        }

        if(mCurrentMode == Mode.Intro) {
            // The download bubble grows first and stops at 180 once the intro radius reaches 180;
            // at 110 it is 110.
            float radiusDownload = Math.min(radiusIntro, 180);
            canvas.drawCircle(210,920, radiusDownload, mPaintRingBackground);
            canvas.drawCircle(210,920, radiusDownload, mPaintRingBackgroundStroke);
        }
        else {
            canvas.drawCircle(210,920, 180, mPaintRingBackground);
            canvas.drawCircle(210,920, 180, mPaintRingBackgroundStroke);
            float progressDownload = (float)mProgressInterpolatorDownload.getValue();
            if(progressDownload > 0) canvas.drawArc(mRectProgressDownload, 270, progressDownload, false, mPaintRingProgress);
        }

        if(mCurrentMode == Mode.Intro) {
            // The upload bubble is clamped to 20..200 and then reduced by 20. It starts after 20
            // and reaches 180 at 200; at 110 it is 90.
            float radiusUpload = Math.max(Math.min(radiusIntro, 220-20), 20);
            radiusUpload -= 20;
            canvas.drawCircle(790,920, radiusUpload, mPaintRingBackground);
            canvas.drawCircle(790,920, radiusUpload, mPaintRingBackgroundStroke);
        }
        else {
            canvas.drawCircle(790,920, 180, mPaintRingBackground);
            canvas.drawCircle(790,920, 180, mPaintRingBackgroundStroke);
            float progressUpload = (float)mProgressInterpolatorUpload.getValue();
            if(progressUpload > 0) canvas.drawArc(mRectProgressUpload, 270, progressUpload, false,mPaintRingProgress);
        }

        // An intro value of exactly 1 gives 220, which ends the intro. The mode becomes Idle and
        // the loop stops until startOverallProgressAnimation restarts it.
        if (radiusIntro == 220){
            this.mCurrentMode = Mode.Idle;
            mIsRunning = false;
        }

        if(mCurrentMode != Mode.Intro) {
            canvas.drawText("Ping", 510, 740, mPaintLabelText);
            canvas.drawText("Download", 210, 840, mPaintLabelText);
            canvas.drawText("Upload", 790, 840, mPaintLabelText);

            canvas.drawText("ms", 510, 940, mPaintLabelText);
            canvas.drawText("kbit/s", 210, 1040, mPaintLabelText);
            canvas.drawText("kbit/s", 790, 1040, mPaintLabelText);

            // During its own phase, each bubble shows the animated value divided by 1000, so
            // 2,500,000 bits per second shows 2500. Otherwise it shows the number from setValues
            // as given, without that division. Values of 0 or less use the inactive paint.
            int downloadKBpsSmoothed;
            if (this.mCurrentMode == Mode.Download) {
                downloadKBpsSmoothed = (int) (mValueInterpolatorDownload.getValue() / 1000d);
            } else {
                downloadKBpsSmoothed = (int) (double) mDownloadValue;
            }

            canvas.drawText("" + downloadKBpsSmoothed, 210, 950, downloadKBpsSmoothed > 0 ? mPaintValuesActive : mPaintValuesInActive);

            int uploadKBpsSmoothed;
            if (this.mCurrentMode == Mode.Upload) {
                uploadKBpsSmoothed = (int) (mValueInterpolatorUpload.getValue() / 1000d);
            } else {
                uploadKBpsSmoothed = (int) (double) mUploadValue;
            }

            canvas.drawText("" + uploadKBpsSmoothed, 790, 950, uploadKBpsSmoothed > 0 ? mPaintValuesActive : mPaintValuesInActive);

            canvas.drawText("" + mPingValue, 510, 850, mPingValue > 0 ? mPaintValuesActive : mPaintValuesInActive);
        }

        // Wi-Fi and Mobile also print the caption from setConnectionType under the icon. Unknown
        // has no case of its own and falls through to the question mark.
        switch (mCurrentConnectionType) {
            case None:
                canvas.drawPath(mPathNoConnection, mPaintNoConnection);
                break;
            case Bluetooth:
                canvas.drawPath(mPathBluetooth, mPaintBluetooth);
                break;
            case Wifi:
                canvas.drawCircle(500, 500, 10, mPaintWifiFill);
                canvas.drawPath(mPathWifi, mPaintWifiStroke);
                if(mCurrentConnectionTypeText != null) canvas.drawText(mCurrentConnectionTypeText, 500, 585, mPaintConnectionTypeBonus);
                break;
            case Mobile:
                canvas.drawPath(mPathMobile, mPaintMobile);
                if(mCurrentConnectionTypeText != null) canvas.drawText(mCurrentConnectionTypeText, 500, 585, mPaintConnectionTypeBonus);
                break;
            case Ethernet:
                canvas.drawPath(mPathEthernet, mPaintEthernet);
                break;
            default:
                canvas.drawText("?", 500, 570, mPaintUnknown);
                break;
        }

        // The download arc grows clockwise from 150 degrees. The upload arc is drawn from 50
        // degrees with a negative sweep, so it grows counterclockwise toward 230, matching the
        // reversed inner scale.
        canvas.drawArc(mRectDownload, 150, getSpeedAngle(Math.round(mValueInterpolatorDownload.getValue())), false, mPaintGaugeForegroundDownload);
        canvas.drawArc(mRectUpload, 50, -getSpeedAngle(Math.round(mValueInterpolatorUpload.getValue())), false, mPaintGaugeForegroundUpload);

        // Frame time is measured between successive onDraw calls; with debug on, it is printed
        // together with the derived frames per second.
        long timeMillis = SystemClock.elapsedRealtime();
        long frameTime = 0;
        if(mLastFrameUpdate > 0){
            frameTime = timeMillis - mLastFrameUpdate;
            if(mShowDebug) {
                double FPS = 1000d / frameTime;
                canvas.drawText("Frametime: " + frameTime + " FPS: " + FPS, 20, 50, mPaintDebugFps);
            }
        }
        mLastFrameUpdate = timeMillis;

        // The target interval is 33 ms, or 17 ms during the intro. If the last frame took 10 ms,
        // the next is posted 23 ms later; if it took 40 ms, the view is invalidated at once.
        if (mIsRunning) {
            // schedule the next frame; the intro animates at a higher frame rate
            long frameIntervalMillis = 33;
            if(mCurrentMode == Mode.Intro) frameIntervalMillis = 17;
            if(frameTime >= frameIntervalMillis) {
                invalidate(); //re-render now
            }
            else {
                postInvalidateDelayed(frameIntervalMillis - frameTime); // re-render on next wanted frame
            }
        }
    }

    /**
     * Forces a height of 1.12 times the width, matching the 1000 by 1120 virtual space. With 1000
     * by 1200 available the view is 1000 by 1120; with 1000 by 1000 the height limits it, giving
     * 892 by 1000.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rawWidth = MeasureSpec.getSize(widthMeasureSpec);
        int rawHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = rawWidth;
        int height = (int) Math.round(rawWidth * 1.12);

        if (height > rawHeight) {
            width = (int) (rawHeight / 1.12);
            height = rawHeight;
        }

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Rebuilds the scale bitmap at the new pixel size and renders drawScale into it once, so the
     * fixed scale costs nothing per frame. The previous bitmap is recycled first.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        if(mBitmapBackground != null) mBitmapBackground.recycle();
        mBitmapBackground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmapBackground);
        canvas.scale(w/SCALE_FACTOR, w/SCALE_FACTOR);
        drawScale(canvas);
    }

    /**
     * Maps bits per second to degrees on a piecewise-linear scale of nine 20-degree bands, each
     * matching one labelled interval; at or above 300M it returns 180. For example, 150,000 falls
     * in the 100k to 200k band: 40 + 50,000 / 100,000 × 20 = 50 degrees. Likewise, 2,000,000 gives
     * 100 + 1,000,000 / 4,000,000 × 20 = 105.
     */
    private float getSpeedAngle(long bitsPerSecond) {
        if (bitsPerSecond >= 300*1000000L) {
            return 180;
        }
        if (bitsPerSecond <= 10*1000L) {
            // 20° / 10k
            return bitsPerSecond / (float)(10*1000L) * 20;
        }
        if (bitsPerSecond <= 100*1000L) {
            // 20° / 100k
            return 20 + ((bitsPerSecond - (10*1000L)) / (float)(90*1000L) * 20);
        }
        if (bitsPerSecond <= 200*1000L) {
            // 20° / 200k
            return 40 + (bitsPerSecond - (100*1000L)) / (float)(100*1000L) * 20;
        }
        if (bitsPerSecond <= 500*1000L) {
            // 20° / 500k
            return 60 + (bitsPerSecond - (200*1000L)) / (float)(300*1000L) * 20;
        }
        if (bitsPerSecond <= 1*1000000L) {
            // 20° / 1M
            return 80 + (bitsPerSecond - (500*1000L)) / (float)(500*1000L) * 20;
        }
        if (bitsPerSecond <= 5*1000000L) {
            // 20° / 5M
            return 100 + (bitsPerSecond - (1*1000000L)) / (float)(4*1000000L) * 20;
        }
        if (bitsPerSecond <= 10*1000000L) {
            // 20° / 10M
            return 120 + (bitsPerSecond - (5*1000000L)) / (float)(5*1000000L) * 20;
        }
        if (bitsPerSecond <= 50*1000000L) {
            // 20° / 50M
            return 140 + (bitsPerSecond - (10*1000000L)) / (float)(40*1000000L) * 20;
        }
        if (bitsPerSecond <= 300*1000000L) {
            // 20° / 300M
            return 160 + (bitsPerSecond - (50*1000000L)) / (float)(250*1000000L) * 20;
        }
        return 0;
    }

    /**
     * Stores the icon type and caption, then shrinks the caption from size 50 in steps of 0.5
     * until it is at most 300 units wide. Width scales roughly with size, so a caption 360 units
     * wide at 50 ends near 41.5. A null caption keeps the paint's previous size and is not drawn.
     * No redraw is requested here; the change shows on the next frame drawn.
     */
    public void setConnectionType (ConnectionType type, String bonus) {
        mCurrentConnectionType = type;
        mCurrentConnectionTypeText = bonus;

        if(bonus != null){
            mPaintConnectionTypeBonus.setTextSize(50);
            float textWidth = mPaintConnectionTypeBonus.measureText(bonus);
            while(textWidth > 300) {
                mPaintConnectionTypeBonus.setTextSize(mPaintConnectionTypeBonus.getTextSize() - 0.5f);
                textWidth = mPaintConnectionTypeBonus.measureText(bonus);
            }
        }
    }

    /**
     * Switches phase, clears the speed buffer and retargets interpolators, using
     * estimatedTimeMillis as the duration of the new transitions. Connecting and Abort run values
     * from their current level back to 0 (Abort also the overall ring). Ping, Download and Upload
     * sweep their ring from 0 to 360. Finished calls end on each progress ring, which onDraw later
     * reverses as the outro.
     */
    public void setPhase(Mode mode, long estimatedTimeMillis){
        mCurrentMode = mode;
        mSmoothingBuffer.resetBuffer();

        if(mode == Mode.Connecting){
            mProgressInterpolatorDownload.setup(mProgressInterpolatorDownload.getValue(), 0, estimatedTimeMillis);
            mProgressInterpolatorUpload.setup(mProgressInterpolatorUpload.getValue(), 0, estimatedTimeMillis);
            mProgressInterpolatorPing.setup(mProgressInterpolatorPing.getValue(), 0, estimatedTimeMillis);
            mValueInterpolatorUpload.setup(mValueInterpolatorUpload.getValue(), 0, estimatedTimeMillis);
            mValueInterpolatorDownload.setup(mValueInterpolatorDownload.getValue(), 0, estimatedTimeMillis);
        }
        else if (mode == Mode.Ping){
            mProgressInterpolatorPing.setup(0, 360, estimatedTimeMillis);
        }
        else if (mode == Mode.Download) {
            // When download starts, the ping ring's end call gets a fixed 500 ms. The same happens
            // to the download ring at ConnectingUpload, while the download value eases to 0 over 2
            // s.
            mProgressInterpolatorPing.end(500); //Fade out
            mProgressInterpolatorDownload.setup(0, 360, estimatedTimeMillis);
        }
        else if (mode == Mode.ConnectingUpload) {
            mProgressInterpolatorDownload.end(500); //Fade out
            mValueInterpolatorDownload.setup(mValueInterpolatorDownload.getValue(), 0d, 2000L);
        }
        else if (mode == Mode.Upload) {
            mProgressInterpolatorUpload.setup(0, 360, estimatedTimeMillis);
        }
        else if (mode == Mode.Abort) {
            mProgressInterpolatorOverall.setup(mProgressInterpolatorOverall.getValue(), 0, estimatedTimeMillis);
            mProgressInterpolatorDownload.setup(mProgressInterpolatorDownload.getValue(), 0, estimatedTimeMillis);
            mProgressInterpolatorUpload.setup(mProgressInterpolatorUpload.getValue(), 0, estimatedTimeMillis);
            mProgressInterpolatorPing.setup(mProgressInterpolatorPing.getValue(), 0, estimatedTimeMillis);
            mValueInterpolatorUpload.setup(mValueInterpolatorUpload.getValue(), 0, estimatedTimeMillis);
            mValueInterpolatorDownload.setup(mValueInterpolatorDownload.getValue(), 0, estimatedTimeMillis);
        }
        else if (mode == Mode.Finished) {
            mProgressInterpolatorOverall.end(estimatedTimeMillis);
            mProgressInterpolatorDownload.end(estimatedTimeMillis);
            mProgressInterpolatorUpload.end(estimatedTimeMillis);
            mProgressInterpolatorPing.end(estimatedTimeMillis);
            mValueInterpolatorUpload.setup(mValueInterpolatorUpload.getValue(), 0d, estimatedTimeMillis);
            mValueInterpolatorDownload.setup(mValueInterpolatorDownload.getValue(), 0d, estimatedTimeMillis);
        }
    }

    /**
     * These paints are used every frame, so the new typeface shows on the next drawn frame.
     */
    public void setTypefaceLabels(Typeface value){
        mPaintLabelText.setTypeface(value);
        mPaintValuesActive.setTypeface(value);
        mPaintValuesInActive.setTypeface(value);
        mPaintConnectionTypeBonus.setTypeface(value);
    }

    /**
     * These paints are used only in drawScale, so a new typeface shows only after the next size
     * change rebuilds the background bitmap.
     */
    public void setTypefaceScale(Typeface value){
        mPaintScaleText.setTypeface(value);
        mPaintScaleTextSmall.setTypeface(value);
    }

    /**
     * Plain stores that onDraw reads when the matching phase is not active; no redraw is
     * requested.
     */
    public void setValues(long download, long upload, int ping){
        mDownloadValue = download;
        mUploadValue = upload;
        mPingValue = ping;
    }

    /**
     * Restarts the frame loop and runs the overall ring from 0 to 270 degrees over the estimated
     * time.
     */
    public void startOverallProgressAnimation(long estimatedTimeMillis){
        mIsRunning = true;
        mProgressInterpolatorOverall.setup(0, 270, estimatedTimeMillis);
        invalidate();
    }

    /**
     * Passes the new remaining time to the overall ring's interpolator; the frame loop is not
     * restarted here.
     */
    public void updateOverallProgressAnimation(long remainingTimeMillis){
        mProgressInterpolatorOverall.setRemaining(remainingTimeMillis);
    }
}
