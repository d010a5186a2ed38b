package com.alvonia.insight.performancelibrary.ui.barchartview;

import attrs.Styleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import chart.ChartAnimationListener;
import chart.ChartData;
import chart.ChartEntry;
import chart.DataQuality;
import style.ChartStyle;

/**
 * Horizontal bar chart. It has a label column on the left, one bar per entry animated by a
 * SpringValue, optional vertical marker lines, and start, end and marker values along the bottom.
 */
public class BarChartView extends View
{
    private static final String TAG = BarChartView.class.getSimpleName();

    //-----------------------------------------------------
    // Colors
    //-----------------------------------------------------
    private int legendColor;
    private int barColor;
    private int valueColor;
    private int valueOutsideColor;
    private int legendTextColor;
    private int backgroundColor;
    //-----------------------------------------------------
    // Data to show
    //-----------------------------------------------------
    private ChartData chartData;
    //-----------------------------------------------------
    // Scale of the bar
    //-----------------------------------------------------
    private float[] markerPositions; // Position of the marker in the chart
    /**
     * This is an int, so it is truncated. It holds pixels per scaleValue units rather than per
     * single unit, which keeps more precision before the cast.
     */
    private int pixelsPerUnit; // Number of pixels for one scale value of the bar charts
    //-----------------------------------------------------
    // Layout attributes
    //-----------------------------------------------------
    private int viewWidth;
    private int viewHeight;

    private int barHeight; // Height of a single bar
    /**
     * Equal to barHeight here. It is used instead of barHeight only when the data has exactly one
     * entry.
     */
    private int singleBarHeight;
    private int barGap; // Vertical gap between the bars
    private int textHeight; // Height of the text to be shown (legend and numbers)
    private int verticalPadding; // Size to be added to the bar heights in order to create the entire view
    private int labelWidth; // Horizontal space for the labels (legend and numbers)
    private int textPadding;
    private int barMaxWidth;
    private NinePatchDrawable shadowPatch;
    //-----------------------------------------------------
    // Graphics
    //-----------------------------------------------------
    private Paint valuePaint;
    private Paint valueOutsidePaint;
    private Paint barPaint;
    private Paint backgroundPaint;
    private Paint legendPaint;
    private Paint startLabelPaint;
    private Paint endLabelPaint;
    private Paint centerLabelPaint;
    Rect textBounds = new Rect();
    //-----------------------------------------------------
    // Formatting
    //-----------------------------------------------------
    private String valueFormat = "%.2f";
    private String notEnoughDataText = "";
    //-----------------------------------------------------
    // Animation attributes
    //-----------------------------------------------------
    private SpringValue[] animators;
    private boolean[] animationDone;

    private boolean useRawValues = false;
    private boolean multiColored = false;

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        applyAttributes(attrs);
    }

    /**
     * Needs both barMaxWidth from onSizeChanged and chartData, so both of those places call it.
     * Before the first size change barMaxWidth is 0 and every bar comes out 0 px long. Example:
     * barMaxWidth 600, endValue 60 and scaleValue 100 give pixelsPerUnit 1000, and a marker at 30
     * lands 300 px right of the label column.
     */
    private void updateBarScale() {
        if (chartData != null) {
            pixelsPerUnit = (int) (((double) barMaxWidth / (double) chartData.endValue) * (double) chartData.scaleValue);
            // markerPositions must already be sized to markers.length, which is why setData
            // allocates it before calling this.
            if (markerPositions != null) {
                for (int n = 0; n < chartData.markers.length; n ++) {
                    // Calculate the marker positions
                    markerPositions[n] = ((float)chartData.markers[n] / (float)chartData.scaleValue) * (float)pixelsPerUnit;
                }
            }
        }
    }

    private void applyAttributes(AttributeSet attrs) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This is pixels per millimetre, not dots per inch. With ydpi 400 it is about 15.7, so a 5
        // mm bar is 78 px, the 3 mm padding 47 px and the 14 mm label column 220 px.
        double pixelsPerMm = dm.ydpi / 25.4; // 1 mm

        barHeight = (int)(pixelsPerMm * 5);
        singleBarHeight = barHeight;
        verticalPadding = (int)(pixelsPerMm * 3);
        // Because barGap equals verticalPadding, onMeasure returns height 0 for an empty entry
        // array.
        barGap = verticalPadding;
        labelWidth = (int)(pixelsPerMm * 14);
        textPadding = (int)(pixelsPerMm * 1);

        // Text sizes are in sp, so through scaledDensity they follow the user's font-size setting.
        int defaultLegendTextSize = (int)(12 * dm.scaledDensity);
        int defaultValueTextSize = (int)(16 * dm.scaledDensity);
        int defaultStyleValueTextSize = (int)(16 * dm.scaledDensity);

        // Apply styleable values
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.BarChartView, 0, 0);
            try {
                legendColor = a.getInt(Styleable.BarChartView_legendColor, Color.WHITE);
                barColor = a.getInt(Styleable.BarChartView_barColor, Color.WHITE);
                valueColor = a.getInt(Styleable.BarChartView_valueColor, Color.WHITE);
                valueOutsideColor = a.getInt(Styleable.BarChartView_valueOutsideColor, Color.WHITE);
                legendTextColor = a.getInt(Styleable.BarChartView_legendTextColor, Color.WHITE);
                backgroundColor = a.getInt(Styleable.BarChartView_backgroundColor, Color.TRANSPARENT);
                // A shadow drawable that is not a nine-patch makes this cast throw
                // ClassCastException.
                Drawable shadow9Patch = a.getDrawable(Styleable.BarChartView_shadow9Patch);
                if (shadow9Patch != null) {
                    shadowPatch = (NinePatchDrawable) shadow9Patch;
                }
                String notEnoughDataTextStr = a.getString(Styleable.BarChartView_notEnoughDataText);
                if (notEnoughDataTextStr != null) {
                    notEnoughDataText = notEnoughDataTextStr;
                }
            } finally {
                // The TypedArray is recycled even when reading an attribute throws.
                a.recycle();
            }
        }

        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        legendPaint = new Paint();
        legendPaint.setColor(legendColor);
        legendPaint.setAntiAlias(true);
        legendPaint.setTextSize(defaultStyleValueTextSize);
        legendPaint.setTextAlign(Paint.Align.RIGHT);

        textBounds = new Rect();
        // textHeight is measured once from "TEST" at the legend size. onDraw uses it to centre the
        // value text vertically.
        legendPaint.getTextBounds("TEST", 0, 4, textBounds);
        textHeight = textBounds.height();

        startLabelPaint = new Paint();
        startLabelPaint.setColor(legendTextColor);
        startLabelPaint.setAntiAlias(true);
        startLabelPaint.setTextSize(defaultLegendTextSize);
        startLabelPaint.setTextAlign(Paint.Align.LEFT);

        endLabelPaint = new Paint();
        endLabelPaint.setColor(legendTextColor);
        endLabelPaint.setAntiAlias(true);
        endLabelPaint.setTextSize(defaultLegendTextSize);
        endLabelPaint.setTextAlign(Paint.Align.RIGHT);

        centerLabelPaint = new Paint();
        centerLabelPaint.setColor(legendTextColor);
        centerLabelPaint.setAntiAlias(true);
        centerLabelPaint.setTextSize(defaultLegendTextSize);
        centerLabelPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint();
        valuePaint.setColor(valueColor);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(defaultValueTextSize);
        valuePaint.setTextAlign(Paint.Align.RIGHT);
        valuePaint.setStrokeWidth(2);

        valueOutsidePaint = new Paint();
        valueOutsidePaint.setColor(valueOutsideColor);
        valueOutsidePaint.setAntiAlias(true);
        valueOutsidePaint.setTextSize(defaultValueTextSize);
        valueOutsidePaint.setTextAlign(Paint.Align.LEFT);
        valueOutsidePaint.setStrokeWidth(2);

        // Layout-editor preview only: one of two sample data sets is picked at random. The first
        // includes a 68.3 entry above endValue 60, which renders at full width.
        if (isInEditMode()) {
            ChartData data;

            if ((int)(Math.random() * 2) == 1) {
                data = new ChartData();
                data.scaleValue = 100;
                data.endValue = 60;
                data.startValue = 0;
                data.entries = new ChartEntry[3];
                data.entries[0] = new ChartEntry();
                data.entries[0].label = "2G";
                data.entries[0].value = 6.4;
                data.entries[0].unit = "%";
                data.entries[1] = new ChartEntry();
                data.entries[1].label = "3G";
                data.entries[1].value = 35.34;
                data.entries[1].unit = "%";
                data.entries[2] = new ChartEntry();
                data.entries[2].label = "4G";
                data.entries[2].value = 68.3;
                data.entries[2].unit = "%";
                data.markers = new long[] {10, 30};
            } else {
                data = new ChartData();
                data.scaleValue = 90;
                data.endValue = 90;
                data.startValue = 0;
                data.entries = new ChartEntry[1];
                data.entries[0] = new ChartEntry();
                data.entries[0].label = "";
                data.entries[0].value = 11.4;
                data.entries[0].unit = "DAYS";
                data.markers = new long[] {10, 30};
            }
            setData(data);
        }
    }

    /**
     * When set, onDraw shows each entry value directly and the springs are not advanced.
     */
    public void setUseRawValues(boolean useRawValues) {
        this.useRawValues = useRawValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData has been given non-null data.
        if (chartData == null) {
            return;
        }
        // The shadow is drawn first, under everything else. Its bounds are the ones onSizeChanged
        // sets, set again here for a shadow given after layout.
        if (shadowPatch != null) {
            shadowPatch.setBounds(labelWidth, 0, viewWidth, viewHeight - verticalPadding);
            shadowPatch.draw(canvas);
        }
        int numItems = chartData.entries.length;
        int usedBarHeight = numItems == 1 ? singleBarHeight : barHeight;
        float textSize = legendPaint.getTextSize();
        double barLength = 0;
        float posY = 0f;
        float value;
        float markerPosX;
        for (int n = 0; n < numItems; n ++) {
            ChartEntry item = chartData.entries[n];
            // The base size is restored for every entry and after the last, so shrinking one long
            // label does not carry over to the next entry or frame. The loop cuts 0.1 px at a time
            // until the label fits in 90 % of labelWidth, and an empty label never enters it.
            legendPaint.setTextSize(textSize);
            while (legendPaint.measureText(item.label) > ((float) labelWidth * 0.9f)) {
                legendPaint.setTextSize(legendPaint.getTextSize() - 0.1f);
            }
            // Bounds are measured again at the shrunk size, so each label is centred in its bar
            // using integer halves.
            legendPaint.getTextBounds("TEST", 0, 4, textBounds);
            int boundsHeight = textBounds.height();
            float textPosY = posY + (usedBarHeight / 2 + boundsHeight / 2);
            if (item.icon == null) {
                //-----------------------------------------------------
                //Canvas.drawText()
                //-----------------------------------------------------
                //Draw the given text at the given position using the given paint object.
                //Parameters:
                //text        The text to be drawn
                //x                 The x-coordinate of the origin of the text being drawn
                //y                 The y-coordinate of the baseline of the text being drawn
                canvas.drawText(item.label, (float)labelWidth * 0.9f, textPosY, legendPaint);
            } else {
                Rect imageSrcRect = new Rect(0, 0, item.icon.getWidth(), item.icon.getHeight());
                // The icon is scaled into a square as tall as the bar, with its right edge at the
                // same 90 % mark where text labels end.
                Rect imageDstRect = new Rect((int)((float)labelWidth * 0.9f) - usedBarHeight, (int)posY, (int)((float)labelWidth * 0.9f), (int)posY + usedBarHeight);
                canvas.drawBitmap(item.icon, imageSrcRect, imageDstRect, null);
            }
            // The background track spans the full bar width and is drawn before the value bar, so
            // the bar paints over it.
            float right = (float) barMaxWidth + (float) labelWidth;
            //-----------------------------------------------------
            //Canvas.drawRect()
            //-----------------------------------------------------
            //Draw the specified Rect using the specified Paint. The rectangle will be filled or framed based on the Style in the paint.
            //Parameters:
            //left        The left side of the rectangle to be drawn
            //top         The top side of the rectangle to be drawn
            //right       The right side of the rectangle to be drawn
            //bottom      The bottom side of the rectangle to be drawn
            //paint       The paint used to draw the rect
            canvas.drawRect((float) labelWidth, posY, right, posY + usedBarHeight, backgroundPaint);
            if (!item.notEnoughData) {
                // In raw mode the entry value is drawn at once. Otherwise each draw advances the
                // spring by the time since its previous update, so the bar moves only while
                // animationRunnable keeps invalidating.
                if (useRawValues) {
                    value = (float) item.value;
                } else {
                    value = animators[n].update();
                }
                // Values at or above endValue are pinned to the full width. Below that, the length
                // is about value * barMaxWidth / endValue: 35.34 with pixelsPerUnit 1000 and
                // scaleValue 100 gives 353.4 px.
                if (value >= chartData.endValue) {
                    barLength = (double) barMaxWidth;
                } else {
                    barLength = value / chartData.scaleValue * pixelsPerUnit;
                }
                Paint paint = barPaint;
                if (multiColored) {
                    paint = barPaint;
                    paint.setColor(item.color);
                }
                float barRight = (float) barLength + (float) labelWidth;
                float barBottom = posY + usedBarHeight;
                //-----------------------------------------------------
                //Canvas.drawRect()
                //-----------------------------------------------------
                //Draw the specified Rect using the specified Paint. The rectangle will be filled or framed based on the Style in the paint.
                //Parameters:
                //left        The left side of the rectangle to be drawn
                //top         The top side of the rectangle to be drawn
                //right       The right side of the rectangle to be drawn
                //bottom      The bottom side of the rectangle to be drawn
                //paint       The paint used to draw the rect
                canvas.drawRect((float)labelWidth, posY, barRight, barBottom, paint);
                // valueFormat comes from setData. With decimals 1 it is "%,.1f", so 1234.56
                // followed by its unit shows as "1,234.6" plus the unit in an English locale.
                String valueText = String.format(valueFormat, new Object[]{Float.valueOf(value)}) + " " + item.unit;
                float valueTextLength = valuePaint.measureText(valueText);
                float valY = posY + usedBarHeight / 2 + textHeight / 2;
                // The text goes inside the bar, right-aligned one textPadding before its end, only
                // when text plus padding fit within barLength. Otherwise it starts one textPadding
                // past the end in valueOutsidePaint.
                if (valueTextLength + (float) textPadding <= barLength) {
                    //-----------------------------------------------------
                    //Canvas.drawText()
                    //-----------------------------------------------------
                    //Draw the given text at the given position using the given paint object.
                    //Parameters:
                    //text        The text to be drawn
                    //x                 The x-coordinate of the origin of the text being drawn
                    //y                 The y-coordinate of the baseline of the text being drawn
                    canvas.drawText(valueText, (float) ((((double) labelWidth + barLength) - ((double) textPadding))), valY, valuePaint);
                } else {
                    canvas.drawText(valueText, (float) ((((double) labelWidth + barLength) + ((double) textPadding))), valY, valueOutsidePaint);
                }
            } else {
                // Entries flagged notEnoughData get no bar. LessThanOne quality shows "< 1" with
                // the unit, and every other quality shows notEnoughDataText. Setting barLength to
                // 0 makes every marker on this row use the outside colour.
                String text = notEnoughDataText;
                if (item.quality == DataQuality.LessThanOne) {
                    text = "< 1 " + item.unit;
                }
                //-----------------------------------------------------
                //Canvas.drawText()
                //-----------------------------------------------------
                //Draw the given text at the given position using the given paint object.
                //Parameters:
                //text        The text to be drawn
                //x                 The x-coordinate of the origin of the text being drawn
                //y                 The y-coordinate of the baseline of the text being drawn
                canvas.drawText(text, (float) (((double) labelWidth + (double) textPadding)), textPosY, valueOutsidePaint);
                barLength = 0;
            }
            if (markerPositions != null) {
                for (float pos : markerPositions) {
                    // A marker under the filled part uses valuePaint and one past the bar's end
                    // uses valueOutsidePaint, matching the value text inside and outside the bar.
                    markerPosX = ((float) labelWidth) + pos;
                    //-----------------------------------------------------
                    //Canvas.drawLine()
                    //-----------------------------------------------------
                    //Draw a line segment with the specified start and stop x,y coordinates, using the specified paint.
                    //Parameters:
                    //startX      The x-coordinate of the start point of the line.
                    //startY      The y-coordinate of the start point of the line.
                    //stopX       The x-coordinate of the end point of the line.
                    //stopY       The y-coordinate of the end point of the line.
                    //paint       The paint used to draw the line.
                    canvas.drawLine(markerPosX, posY, markerPosX, posY + usedBarHeight, pos >= barLength ? valueOutsidePaint : valuePaint);
                    // The connector through the gap is skipped after the last row.
                    if (n + 1 < numItems) {
                        canvas.drawLine(markerPosX, posY + usedBarHeight, markerPosX, (posY + usedBarHeight) + barGap, valueOutsidePaint);
                    }
                }
            }
            // Steps by barHeight rather than usedBarHeight. The two differ only with a single
            // entry, where no next row follows.
            posY += barHeight + barGap;
        }
        legendPaint.setTextSize(textSize);
        //-----------------------------------------------------
        //Canvas.drawText()
        //-----------------------------------------------------
        //Draw the given text at the given position using the given paint object.
        //Parameters:
        //text        The text to be drawn
        //x                 The x-coordinate of the origin of the text being drawn
        //y                 The y-coordinate of the baseline of the text being drawn
        canvas.drawText("" + String.format("%,d", Long.valueOf(chartData.startValue)), (float) labelWidth, (float) (this.viewHeight - 5), startLabelPaint);
        // Axis labels sit 5 px above the bottom edge, in the strip verticalPadding reserves below
        // the bars. The end label is right-aligned at the view edge, where a full-width bar ends,
        // and %,d groups digits per the default locale, so 10000 becomes 10,000.
        canvas.drawText("" + String.format("%,d", Long.valueOf(chartData.endValue)), (float) this.viewWidth, (float) (this.viewHeight - 5), endLabelPaint);
        if (markerPositions != null) {
            for (int n = 0; n < markerPositions.length; n++) {
                canvas.drawText("" + String.format("%,d", Long.valueOf(chartData.markers[n])), ((float) this.labelWidth) + this.markerPositions[n], (float) (this.viewHeight - 5), this.centerLabelPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthmeasurespec, int heightmeasurespec) {
        // Width is the spec size whatever the mode, and height comes from the data. Three entries
        // with barHeight 78 and gap and padding 47 give 47 + 234 + 94 = 375 px. Without data the
        // height is verticalPadding alone.
        int width = MeasureSpec.getSize(widthmeasurespec);
        int height = verticalPadding;
        if (chartData != null) {
            // One entry uses singleBarHeight and no gap. Zero entries give verticalPadding minus
            // barGap, which is 0.
            if (chartData.entries.length == 1) {
                height += singleBarHeight;
            } else {
                height += chartData.entries.length * barHeight;
                height += (chartData.entries.length - 1) * barGap;
            }
        }
        //-----------------------------------------------------
        //View.setMeasuredDimension()
        //-----------------------------------------------------
        //This method must be called by onMeasure(int, int) to store the measured width and measured height.
        //Parameters:
        //measuredWidth         The measured width of this view.  May be a complex bit mask as defined by MEASURED_SIZE_MASK and MEASURED_STATE_TOO_SMALL.
        //measuredHeight        The measured height of this view.  May be a complex bit mask as defined by MEASURED_SIZE_MASK and MEASURED_STATE_TOO_SMALL.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        this.viewWidth = width;
        this.viewHeight = height;
        //-----------------------------------------------------
        //Rect()
        //-----------------------------------------------------
        //Create a new rectangle with the specified coordinates.
        //Parameters:
        //left          The X coordinate of the left side of the rectangle
        //top           The Y coordinate of the top of the rectangle
        //right         The X coordinate of the right side of the rectangle
        //bottom        The Y coordinate of the bottom of the rectangle
        Rect r = new Rect(this.labelWidth, 0, this.viewWidth, this.viewHeight - this.verticalPadding);
        // The shadow covers the bar area only, leaving out the label column and the bottom strip
        // used for axis labels.
        if (this.shadowPatch != null) {
            this.shadowPatch.setBounds(r);
        }
        // Bars fill everything right of the label column, so the scale is recomputed whenever this
        // width changes.
        this.barMaxWidth = this.viewWidth - this.labelWidth;
        updateBarScale();
    }

    /**
     * Runs on the UI thread and re-posts itself every 15 ms until every spring is settled. It
     * invalidates on every pass, including the last, so the final values get drawn. The springs
     * advance in onDraw, not here.
     */
    private Runnable animationRunnable = new Runnable() {
        public void run() {
            boolean ready = true;
            int n = 0;
            while (n < BarChartView.this.animators.length) {
                if (!BarChartView.this.animators[n].isSettled()) {
                    ready = false;
                }
                n++;
            }
            if (ready == false) {
                //-----------------------------------------------------
                //View.postDelayed()
                //-----------------------------------------------------
                //Causes the Runnable r to be added to the message queue, to be run after the specified amount of time elapses.
                //The runnable will be run on the user interface thread.
                //Parameters:
                //r             The Runnable that will be executed.
                //delayMillis             The delay (in milliseconds) until the Runnable will be executed.
                BarChartView.this.postDelayed(this, 15);
            }
            BarChartView.this.invalidate();
        }
    };

    /**
     * These setters store the colour and rebuild the paints through applyAttributes(null), as
     * setBarChartStyle does.
     */
    public void setColorBarLegend(int legendColor) {
        this.legendColor = legendColor;
        applyAttributes(null);
    }

    public void setColorBarChartValueOutside(int valueOutside) {
        this.valueOutsideColor = valueOutside;
        applyAttributes(null);
    }

    public void setColorBarChartValue(int valueColor) {
        this.valueColor = valueColor;
        applyAttributes(null);
    }

    public void setColorChartLegend(int legendTextColor) {
        this.legendTextColor = legendTextColor;
        applyAttributes(null);
    }

    public void setColorBarChart(int startColor) {
        this.barColor = startColor;
        applyAttributes(null);
    }

    public void setBackgroundColorBarChart(int color) {
        this.backgroundColor = color;
        applyAttributes(null);
    }

    /**
     * Copies every colour and the not-enough-data text, then rebuilds all paints through
     * applyAttributes(null). A shadow id of 0 keeps the current shadow. A resource that fails to
     * load or is not a nine-patch is logged and leaves the shadow unchanged.
     */
    public void setBarChartStyle(ChartStyle chartStyle) {
        this.legendColor = chartStyle.legendColor;
        this.barColor = chartStyle.barColor;
        this.valueColor = chartStyle.valueColor;
        this.legendTextColor = chartStyle.legendTextColor;
        this.valueOutsideColor = chartStyle.valueOutsideColor;
        this.backgroundColor = chartStyle.backgroundColor;
        this.notEnoughDataText = chartStyle.notEnoughDataText;
        if (chartStyle.shadow9PatchId != 0) {
            try {
                this.shadowPatch = (NinePatchDrawable) getContext().getResources().getDrawable(chartStyle.shadow9PatchId);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        applyAttributes(null);
    }
    //-----------------------------------------------------
    //BarChartView.setOnAnimationFinishedListener()
    //-----------------------------------------------------
    //The listener is not kept
    public void setOnAnimationFinishedListener(ChartAnimationListener animationFinishedListener) {
    }

    //-----------------------------------------------------
    //BarChartView.setShadow9Patch()
    //-----------------------------------------------------
    //Set drawable for the background shadow
    //Parameters:
    //shadow          Drawable instance
    public void setShadow9Patch(NinePatchDrawable shadow) {
        this.shadowPatch = shadow;
    }
    //-----------------------------------------------------
    //BarChartView.setData()
    //-----------------------------------------------------
    //Set data for the BarChartView
    //Parameters:
    //data        custom data structure
    public void setData(ChartData data) {
        // Null keeps the current data and any running animation.
        if (data == null) {
            return;
        }
        this.chartData = data;
        // Writes back into the caller's ChartData, replacing an endValue of 0 with scaleValue so
        // the scale has a nonzero divisor whenever scaleValue is nonzero.
        if (this.chartData.endValue == 0) {
            this.chartData.endValue = this.chartData.scaleValue;
        }
        this.animators = new SpringValue[this.chartData.entries.length];
        for (int n = 0; n < this.chartData.entries.length; n++) {
            // Stiffness 10 with damping ratio 0.5. Every bar starts from startValue and springs
            // toward its own entry value.
            this.animators[n] = new SpringValue(10.0f, 0.5f);
            //-----------------------------------------------------
            //SpringValue.reset()
            //-----------------------------------------------------
            //(re)set the SpringValue
            //Parameters:
            //currentValue        Current value
            //targetValue           Target value
            this.animators[n].reset((float) this.chartData.startValue, (float) this.chartData.entries[n].value);
        }
        // decimals sets the fraction digits with digit grouping, so 2 gives "%,.2f".
        this.valueFormat = "%,." + this.chartData.decimals + "f";
        if (this.chartData.markers == null) {
            this.markerPositions = null;
            this.animationDone = null;
        } else {
            // Must be sized before updateBarScale fills it. A null markers array turns off both
            // marker lines and marker labels.
            this.markerPositions = new float[this.chartData.markers.length];
            this.animationDone = new boolean[(this.chartData.markers.length + 1)];
        }
        //-----------------------------------------------------
        //View.requestLayout()
        //-----------------------------------------------------
        //Call this when something has changed which has invalidated the layout of this view. This will schedule a layout pass of the view tree.
        //This should not be called while the view hierarchy is currently in a layout pass
        //(isInLayout(). If layout is happening, the request may be honored at the end of the current layout pass (and then layout will run again) or after the current frame is drawn and the next layout occurs.
        requestLayout();
        // A new entry count changes the measured height, and the scale is refreshed now with the
        // current barMaxWidth. The pending runnable is removed before posting so only one 15 ms
        // chain runs; two chains would each invalidate on their own.
        updateBarScale();
        //-----------------------------------------------------
        //View.removeCallbacks()
        //-----------------------------------------------------
        //Removes the specified Runnable from the message queue.
        //Parameters:
        //r         The Runnable to remove from the message handling queue
        //Returns: true if this view could ask the Handler to remove the Runnable, false otherwise.
        //When the returned value is true, the Runnable may or may not have been actually removed from the message queue (for instance, if the Runnable was not in the queue already
        removeCallbacks(this.animationRunnable);
        //-----------------------------------------------------
        //View.post()
        //-----------------------------------------------------
        //Causes the Runnable to be added to the message queue. The runnable will be run on the user interface thread.
        //Parameters:
        //action          The Runnable that will be executed.
        //Returns: Returns true if the Runnable was successfully placed in to the message queue. Returns false on failure, usually because the looper processing the message queue is exiting.
        //Note that a result of true does not mean the Runnable will be processed -- if the looper is quit before the delivery of the message unprocessed messages will be discarded.
        post(this.animationRunnable);
    }
    //-----------------------------------------------------
    //BarChartView.setMultiColored()
    //-----------------------------------------------------
    //Multi-colored bars - if enabled the color for each bar can be specified individually in the data object
    public void setMultiColored(boolean multiColored) {
        this.multiColored = multiColored;
        // Multi-coloured drawing leaves the last entry's colour in barPaint; the bar colour goes back.
        barPaint.setColor(barColor);
    }
    //-----------------------------------------------------
    //BarChartView.setNotEnoughDataText()
    //-----------------------------------------------------
    //Sets the text to be shown if not enough data is available
    //Parameters:
    //text        Text to be shown
    public void setNotEnoughDataText(String text) {
        this.notEnoughDataText = text;
    }
}
