/*
 * Draws a 270-degree speed dial whose needle follows bit-per-second readings passed to addSpeed.
 * All drawing uses a fixed 1000 by 1000 coordinate space centred on (500,500), scaled to the view
 * width. The tick scale and labels are drawn once per size change into a cached bitmap, and onDraw
 * paints only that bitmap plus the rotated needle. Each addSpeed call feeds the smoothing buffer,
 * points the ValueInterpolator from the old average to the new one, and ensures a background
 * thread is invalidating the view every 30 ms. getSpeedAngle maps the interpolated value onto nine
 * 30-degree segments bounded by the configured Kbit thresholds, and rewind glides the needle back
 * to zero over 1500 ms, after which the thread ends itself.
 */
package com.belrario.crowd.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

public class SpeedGauge extends View {

	private static final String TAG = SpeedGauge.class.getName();

	/**
	 * Side length of the virtual drawing space; dividing the view width by it gives the canvas
	 * scale, e.g. a 720 px view gives 0.72, so the centre 500 lands at 360 px.
	 */
	private static final float SCALE_FACTOR = 1000f;



	private Paint 	paintBackground,
	paintScale, paintScaleThin,
	paintScaleMax, paintNeedle,
	paintText, paintTextSmall,
	paintNeedleCircleTop,paintNeedleCircleBack;



	private Path pathNeedle;

	/**
	 * Started by renderLooper, set to null by the thread itself when it finishes at zero, and
	 * interrupted on detach.
	 */
	private Thread mThreadRenderLoop;
	private Bitmap mBitmapBackground;
	/**
	 * Most recent reading passed to addSpeed; the render loop re-feeds it every frame while not
	 * rewinding.
	 */
	private long mLastSpeed;
	/**
	 * Set by rewind and cleared by addSpeed, with both writes and the render loop's check made
	 * under the view's monitor, so a rewind stops the loop from re-feeding mLastSpeed.
	 */
	private boolean mRewind = false;
	private SmoothingBuffer mSmoothingBuffer;
	private ValueInterpolator mSpeedValueInterpolator;

	/**
	 * Value read on the previous render frame; the loop keeps running while this or the current
	 * value is non-zero, so one last frame at zero is still drawn.
	 */
	protected long mLastRenderValue;


	/**
	 * Pixel width from onSizeChanged, used for both the background and the needle scale.
	 */
	private int mWidth;



    // configuration

	private String 
			scaleLabel1, scaleLabel2, scaleLabel3, scaleLabel4, scaleLabel5,
			scaleLabel6, scaleLabel7, scaleLabel8, scaleLabel9, scaleUnitLabel;

	/**
	 *
	 * in Kbit
	 */
	private int scaleValueKbs1, scaleValueKbs2, scaleValueKbs3, scaleValueKbs4, scaleValueKbs5,
			scaleValueKbs6, scaleValueKbs7, scaleValueKbs8, scaleValueKbs9;

	/**
	 * gradient for scale label 8 and 9
	 */
	private Paint[] paintScaleMaxGradient;

	public SpeedGauge(Context context) {
		this(context, null);
	}

	/**
	 *
	 * when used in xml <com.our.custom.id ... > android:entries="@array/gradientColors"
	 *
	 *
	 * scaleLabel values correspond to Kbits
	 * eg. 1M -> scaleValueKbs1
	 *
	 *
	 * @param context
	 * @param attrs
	 */
	public SpeedGauge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeedGauge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initDrawingTools(attrs, defStyle);
	}
	

	private void init() {
		mSmoothingBuffer = new SmoothingBuffer();
		mSpeedValueInterpolator = new ValueInterpolator();
	}


	private void initDrawingTools(AttributeSet attrs, int defStyle) {
		// Reads the gradient colours, the nine Kbit thresholds, the labels and the colours from
		// XML, falling back to a built-in default for each missing item.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SpeedGauge, 0, 0);
		try {
			// When the entries attribute is absent the returned array is null, so the length
			// access throws into the outer catch and paintScaleMaxGradient stays null, making
			// drawScale use paintScaleMax.
			CharSequence[] list = a.getTextArray(R.styleable.SpeedGauge_android_entries);
			paintScaleMaxGradient = new Paint[list.length];
			for (int i=0; i< list.length; i++) {
				paintScaleMaxGradient[i] = new Paint();
				paintScaleMaxGradient[i].setStyle(Paint.Style.STROKE);
				try {
					// An entry Color.parseColor cannot read becomes red instead of failing the
					// whole array.
					int color = Color.parseColor(String.valueOf(list[i]));
					paintScaleMaxGradient[i].setColor(color);
				} catch (Exception e) {
					paintScaleMaxGradient[i].setColor(Color.RED);
				}
				paintScaleMaxGradient[i].setStrokeWidth(2.5f);
				paintScaleMaxGradient[i].setAntiAlias(true);
			}
		} catch (Exception e) {
			// resource may not supply this
		}

        // Thresholds are in Kbit; getSpeedAngle multiplies each by 1000 to compare with
        // bit-per-second readings, so the default 1000 means 1,000,000.
        scaleValueKbs1 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs1, 1000);
        scaleValueKbs2 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs2, 5000);
        scaleValueKbs3 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs3, 10000);
        scaleValueKbs4 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs4, 25000);
        scaleValueKbs5 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs5, 50000);
        scaleValueKbs6 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs6, 100000);
        scaleValueKbs7 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs7, 250000);
        scaleValueKbs8 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs8, 500000);
        scaleValueKbs9 = a.getInt(R.styleable.SpeedGauge_scaleValueKbs9, 1000000);

		int [] order = new int[]{scaleValueKbs1, scaleValueKbs2,  scaleValueKbs3, scaleValueKbs4,
				scaleValueKbs5, scaleValueKbs6, scaleValueKbs7, scaleValueKbs8, scaleValueKbs9};

		// Sorting a copy and comparing it position by position requires the nine thresholds to be
		// non-decreasing, which getSpeedAngle's chain of <= tests relies on; any other order
		// aborts construction.
		Arrays.sort(order);
		if (order[0] != scaleValueKbs1 ||
				order[1] != scaleValueKbs2 ||
				order[2] != scaleValueKbs3 ||
				order[3] != scaleValueKbs4 ||
				order[4] != scaleValueKbs5 ||
				order[5] != scaleValueKbs6 ||
				order[6] != scaleValueKbs7 ||
				order[7] != scaleValueKbs8 ||
				order[8] != scaleValueKbs9) {

			throw new RuntimeException("Values are in incorrect order");
		}

		// Labels only supply text; drawScale places them at fixed positions that do not follow the
		// threshold values.
		scaleLabel1 = a.getString(R.styleable.SpeedGauge_scaleLabel1);
		if (scaleLabel1 == null) {
			scaleLabel1 = "1M";
		}
		scaleLabel2 = a.getString(R.styleable.SpeedGauge_scaleLabel2);
		if (scaleLabel2 == null) {
			scaleLabel2 = "5M";
		}
		scaleLabel3 = a.getString(R.styleable.SpeedGauge_scaleLabel3);
		if (scaleLabel3 == null) {
			scaleLabel3 = "10M";
		}
		scaleLabel4 = a.getString(R.styleable.SpeedGauge_scaleLabel4);
		if (scaleLabel4 == null) {
			scaleLabel4 = "25M";
		}
		scaleLabel5 = a.getString(R.styleable.SpeedGauge_scaleLabel5);
		if (scaleLabel5 == null) {
			scaleLabel5 = "50M";
		}
		scaleLabel6 = a.getString(R.styleable.SpeedGauge_scaleLabel6);
		if (scaleLabel6 == null) {
			scaleLabel6 = "100M";
		}
		scaleLabel7 = a.getString(R.styleable.SpeedGauge_scaleLabel7);
		if (scaleLabel7 == null) {
			scaleLabel7 = "250M";
		}
		scaleLabel8 = a.getString(R.styleable.SpeedGauge_scaleLabel8);
		if (scaleLabel8 == null) {
			scaleLabel8 = "500M";
		}
		scaleLabel9 = a.getString(R.styleable.SpeedGauge_scaleLabel9);
		if (scaleLabel9 == null) {
			scaleLabel9 = "1000M";
		}

		scaleUnitLabel = a.getString(R.styleable.SpeedGauge_scaleUnitLabel);
		if (scaleUnitLabel == null) {
			scaleUnitLabel = "bit/s";
		}



		int colorMax;
		int colorNeedle;
		try {
			if (this.paintScaleMaxGradient != null && this.paintScaleMaxGradient.length != 0) {
				// overwrite
				colorMax = Color.RED;
			} else {
				colorMax 		= a.getInt(R.styleable.SpeedGauge_colorMax, 				Color.RED);
			}

			colorNeedle 	= a.getInt(R.styleable.SpeedGauge_colorNeedle, 				Color.RED);

		} finally {
			// The finally block recycles the TypedArray even when reading a colour throws.
			a.recycle();
		}
		

		paintBackground = new Paint();

		paintScale = new Paint();
		paintScale.setStyle(Paint.Style.STROKE);
		paintScale.setColor(Color.LTGRAY);
		paintScale.setStrokeWidth(5f);
		paintScale.setAntiAlias(true);

		paintScaleThin = new Paint();
		paintScaleThin.setStyle(Paint.Style.STROKE);
		paintScaleThin.setColor(Color.LTGRAY);
		paintScaleThin.setStrokeWidth(2.5f);
		paintScaleThin.setAntiAlias(true);

		// paintScaleMax exists only when there is no gradient, and drawScale chooses between the
		// two with the same null-or-empty test, so both checks must stay in step.
		if (this.paintScaleMaxGradient == null || paintScaleMaxGradient.length == 0) {
			paintScaleMax = new Paint();
			paintScaleMax.setStyle(Paint.Style.STROKE);
			paintScaleMax.setColor(colorMax);
			paintScaleMax.setStrokeWidth(2.5f);
			paintScaleMax.setAntiAlias(true);
		}

		paintText = new Paint();
		paintText.setColor(0xff2D2D2D);
		paintText.setAntiAlias(true);
		paintText.setTextSize(60f);

		paintTextSmall = new Paint();
		paintTextSmall.setColor(0xff2D2D2D);
		paintTextSmall.setAntiAlias(true);
		paintTextSmall.setTextSize(40f);
		paintTextSmall.setTextAlign(Paint.Align.CENTER);
		
		
		paintNeedle = new Paint();
		paintNeedle.setAntiAlias(true);
		paintNeedle.setColor(colorNeedle);
		
		
		// Shadow layers are skipped in the layout editor preview.
		if (!isInEditMode())
			paintNeedle.setShadowLayer(5, 1, 1, 0xff888888);
		
		pathNeedle = new Path();
		// Triangle 40 units wide at the hub with its tip 350 units straight below the centre,
		// which is the zero position; onDraw rotates it clockwise by the speed angle.
		pathNeedle.moveTo(500 + 20, 500);
		pathNeedle.lineTo(500, 850);
		pathNeedle.lineTo(500 - 20, 500);
		pathNeedle.close();

		paintNeedleCircleBack = new Paint();
		paintNeedleCircleBack.setColor(0xff222222);
		paintNeedleCircleBack.setAntiAlias(true);
		
		paintNeedleCircleTop = new Paint();
		paintNeedleCircleTop.setColor(0xff000000);
		paintNeedleCircleTop.setAntiAlias(true);
	}
	


	/**
	 * Drawn at pixel scale before onDraw scales the canvas; until onSizeChanged creates the
	 * bitmap, only a warning is logged.
	 */
	private void drawBackground(Canvas canvas) {
		if (mBitmapBackground == null) {
			Log.w(TAG, "Background not created");
		} else {
			canvas.drawBitmap(mBitmapBackground, 0, 0, paintBackground);
		}
	}
	
	
	private void drawScale(Canvas canvas) {
		
		// Rotating 180 degrees first moves the ticks drawn above the centre to below it, so tick
		// zero sits at the bottom beside the 0 label, and each step then turns 1.5 degrees
		// clockwise.
		canvas.save();
		canvas.rotate(180, 500, 500);
		int gradientIndex = -1;
		// Visits 0, 1.5, ..., 270 (181 steps), and multiples of 1.5 are exact in float, so the %
		// tests compare exactly: multiples of 30 give major ticks, 15 a short outer tick, and
		// every 3 degrees a thin inner tick.
		for (float i = 0; i <= 270; i += 1.5) {
			float segmentOffset = i % 30.0f;
			if (segmentOffset == 0)
				canvas.drawLine(500, 85 - 50, 500, 85, paintScale);
			if (segmentOffset == 15)
				canvas.drawLine(500, 85 - 5, 500, 85, paintScale);
			
			float thinTickOffset = i % 3.0f;
			if (thinTickOffset == 0)
				canvas.drawLine(500, 140 - 25, 500, 140, paintScaleThin);
			if (segmentOffset == 0)
				canvas.drawLine(500, 140 - 25, 500, 140, paintScale);

			// In the last segment, 240 to 270 degrees, the ten in-between positions 241.5, 244.5,
			// ..., 268.5 get the max colour, cycling through the gradient; three colours give
			// indices 0,1,2,0,1,2,0,1,2,0.
			if (i > 240 && thinTickOffset != 0) {
				Paint paint;
				if (paintScaleMaxGradient != null && paintScaleMaxGradient.length > 0) {
					gradientIndex++;
					paint = paintScaleMaxGradient[gradientIndex % paintScaleMaxGradient.length];
				} else {
					paint = paintScaleMax;
				}

				canvas.drawLine(500, 140 - 25, 500, 140, paint);

			}
			
			canvas.rotate(1.5f, 500, 500);
		}
		// Undoes the rotations so the labels are drawn upright.
		canvas.restore();
		
		// Labels sit at fixed coordinates: 0 at the bottom, labels 1 to 5 left-aligned up the left
		// side, 6 centred at the top and 7 to 9 right-aligned down the right side.
		paintText.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("0", 500, 840, paintText);
		
		paintText.setTextAlign(Paint.Align.LEFT);
		// 1
		canvas.drawText(scaleLabel1, 500 - 200, 840 - 60, paintText);

		// 5
		canvas.drawText(scaleLabel2, 500 - 300, 840 - 160, paintText);

		// 10
		canvas.drawText(scaleLabel3, 500 - 340, 840 - 325, paintText);
		
		// 25
		canvas.drawText(scaleLabel4, 500 - 300, 840 - 480, paintText);

		// 50
		canvas.drawText(scaleLabel5, 500 - 200, 840 - 560, paintText);
		
		paintText.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(scaleLabel6, 500, 210, paintText);
		
		paintText.setTextAlign(Paint.Align.RIGHT);
		// 250
		canvas.drawText(scaleLabel7, 500 + 200, 840 - 560, paintText);

		// 500
		canvas.drawText(scaleLabel8, 500 + 300, 840 - 480, paintText);

		// 1000
		canvas.drawText(scaleLabel9, 500 + 340, 840 - 325, paintText);
		
		
		canvas.drawText(scaleUnitLabel, 500, 400, paintTextSmall);
		
		// The hub's back disc is baked into the background; onDraw paints the smaller top disc
		// over the needle base.
		canvas.drawCircle(500, 500, 50, paintNeedleCircleBack);
	}
	
	
	/**
	 * Each threshold pair spans 30 degrees and is interpolated linearly: with the defaults,
	 * 3,000,000 lies halfway from 1,000,000 to 5,000,000 and gives 30 + 15 = 45 degrees, while
	 * anything at or above the ninth threshold pins at 270.
	 */
	private float getSpeedAngle() {
		long value = Math.round(mSpeedValueInterpolator.getValue());
		if (value >= 1000L * scaleValueKbs9) {
			return 270;
		}
		if (value <= 1000L * scaleValueKbs1) {
			// Below the first threshold the angle grows from 0, so 500,000 with the default gives
			// 15 degrees.
			return 30.0f * (value / (1000.0f * scaleValueKbs1));
		}

		if (value <= 1000L * scaleValueKbs2)  {
			return 30 + calcDegree(1000L * scaleValueKbs1, 1000L * scaleValueKbs2, value, 30);
		}

		if (value <= 1000L * scaleValueKbs3) {
			return 60 + calcDegree(1000L * scaleValueKbs2, 1000L * scaleValueKbs3, value, 30);
		}

		if (value <= 1000L * scaleValueKbs4) {
			return 90 + calcDegree(1000L * scaleValueKbs3, 1000L * scaleValueKbs4, value, 30);
		}

		if (value <= 1000L *scaleValueKbs5) {
			return 120 + calcDegree(1000L * scaleValueKbs4, 1000L * scaleValueKbs5, value, 30);
		}

		if (value <= 1000L * scaleValueKbs6) {
			return 150 +  calcDegree(1000L * scaleValueKbs5, 1000L * scaleValueKbs6, value, 30);
		}

		if (value <= 1000L * scaleValueKbs7) {
			return 180  + calcDegree(1000L * scaleValueKbs6, 1000L * scaleValueKbs7, value, 30);
		}

		if (value <= 1000L * scaleValueKbs8) {
			return 210  + calcDegree(1000L * scaleValueKbs7, 1000L * scaleValueKbs8, value, 30);
		}

		if (value <= 1000L * scaleValueKbs9) {
			return 240 + calcDegree(1000L * scaleValueKbs8, 1000L * scaleValueKbs9, value, 30);
		}

		return 0;
	}

	/**
	 * Fraction of the way vInput lies from v1 to v2, scaled to the segment's degrees.
	 */
	private float calcDegree(float v1, float v2, float vInput, float degree) {
		return ((vInput - v1) / (v2 - v1)) * degree;
	}



	/**
	 * Set typeface
	 * @param typeface
	 */
	public void setTypeface(Typeface typeface) {
		// Label text is baked into the cached bitmap, so the typeface shows only after
		// regenerateBackground next runs.
		paintText.setTypeface(typeface);
		paintTextSmall.setTypeface(typeface);
	}
	
	
	/**
	 * Moves the interpolator from the buffer average before this reading to the average after it
	 * over 100 ms, then makes sure a render thread is running.
	 */
	public synchronized void addSpeed(long bps) {
		mRewind = false;
		mLastSpeed = bps;
		long lastBuffer = mSmoothingBuffer.getAverage();
		mSmoothingBuffer.addValue(bps);
		long newBufferAverage = mSmoothingBuffer.getAverage();
		mSpeedValueInterpolator.setup(lastBuffer, newBufferAverage, 100);
		renderLooper();
	}


	/**
	 * Starts at most one render thread per live loop. The thread stops once both the interpolated
	 * value and the last rendered value are zero, or when the view is detached.
	 */
	private void renderLooper() {
		// The isAlive check also makes the loop's own addSpeed calls return here at once instead
		// of starting another thread.
		if (mThreadRenderLoop != null && mThreadRenderLoop.isAlive()) return;
		mThreadRenderLoop = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							long nextVal = mSpeedValueInterpolator.getValue();
							// Exits only when a zero read follows a zero rendered value, so the
							// final zero frame is still drawn.
							if (nextVal != 0 || mLastRenderValue != 0) {
								mLastRenderValue = nextVal;
								synchronized (SpeedGauge.this) {
									if (!mRewind) {
										// Re-feeding the last reading restarts a 100 ms
										// interpolation every frame, pulling the average toward
										// mLastSpeed; the rewind flag turns this off so the 1500
										// ms glide to zero is not replaced.
										addSpeed(mLastSpeed);
									}
								}
								// postInvalidate is used because this runs off the UI thread.
								SpeedGauge.this.postInvalidate();
							} else {
								// no need to render new
								mThreadRenderLoop = null;
								return;
							}

							Thread.sleep(30);
						} catch (InterruptedException e) {
							// interrupted by onDetachedFromWindow: stop rendering
							return;
						}
					}
				}
			});

		mThreadRenderLoop.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The next addSpeed or rewind starts a new render thread.
		Thread renderThread = mThreadRenderLoop;
		if (renderThread != null) {
			// Interrupting wakes the thread from sleep, or makes its next sleep throw, so it
			// returns through the InterruptedException handler.
			renderThread.interrupt();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // The background comes first and unscaled because the bitmap already has the view's pixel
        // size.
        drawBackground(canvas);
        canvas.scale(mWidth / SCALE_FACTOR, mWidth / SCALE_FACTOR);
        float angle = getSpeedAngle();
        // At zero the needle is drawn unrotated, pointing at the 0 label.
        if (angle > 0) {
            canvas.save();
            canvas.rotate(angle, 500, 500);
            canvas.drawPath(pathNeedle, paintNeedle);
            canvas.restore();
        }
        else {
            canvas.drawPath(pathNeedle, paintNeedle);
        }

		// Top hub disc drawn last to cover the needle base.
		canvas.drawCircle(500, 500, 40, paintNeedleCircleTop);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		int chosenWidth = chooseDimension(widthMode, width);
		int chosenHeight = chooseDimension(heightMode, height);
		
		// Always square, using the smaller allowed side.
		int chosenDimension = Math.min(chosenWidth, chosenHeight);
		
		setMeasuredDimension(chosenDimension, chosenDimension);
	}
	
	/**
	 * Uses the offered size for AT_MOST or EXACTLY, and 500 px when unspecified.
	 */
	private int chooseDimension(int mode, int size) {
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return size;
		} else {
			return 500;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		regenerateBackground();
	}

	private void regenerateBackground() {
		// free the old bitmap
		if (mBitmapBackground != null) {
            // Releases the old pixels before replacing the bitmap on each size change.
            mBitmapBackground.recycle();
		}
		// drawScale draws into this view-sized bitmap at the same mWidth/1000 scale onDraw uses,
		// so ticks and needle line up.
		mBitmapBackground = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

		Canvas backgroundCanvas = new Canvas(mBitmapBackground);
		float scale = mWidth / SCALE_FACTOR;
		backgroundCanvas.scale(scale, scale);
		drawScale(backgroundCanvas);
	}

	/**
	 * The flag is set first so a running render loop stops re-feeding mLastSpeed before the
	 * interpolator starts the 1500 ms glide to zero.
	 */
	public void rewind() {
		synchronized (this) {
			mRewind = true;
		}

		long lastBuffer = mSmoothingBuffer.getAverage();
		mSmoothingBuffer.resetBuffer();

		long newBufferAverage = 0;
		mSpeedValueInterpolator.setup(lastBuffer, newBufferAverage, 1500);

		renderLooper();

	}
}
