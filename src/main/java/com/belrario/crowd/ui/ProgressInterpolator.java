/*
 * Moves a value linearly between two endpoints over a span on the elapsed-realtime clock. setup
 * fixes endpoints and rate, getValue advances the last reported value by elapsed time, and
 * setRemaining or end re-aim it at the end value over a new span.
 */
package com.belrario.crowd.ui;

import android.os.SystemClock;

public class ProgressInterpolator {
    private long mMillisStart;
    private long mDuration;
    private double mStartValue;
    private double mEndValue;

    private double mFractionPerMillisecond;
    private double mLastReportedProgress;
    private long mLastReportedProgressMillis;

    public void end(long millis) {
        final long elapsedMillis = SystemClock.elapsedRealtime() - mMillisStart;

        if (elapsedMillis >= mDuration)
            return;

        // Only shortens the span: at 400 ms of 1000, end(200) leaves 200 ms, while end(900) leaves
        // the remaining 600.
        setRemaining(Math.min(millis, mDuration - elapsedMillis));
    }

    public double getEndValue() {
        return mEndValue;
    }

    public double getStartValue() {
        return mStartValue;
    }

    public double getValue() {
        final long currentMillis = SystemClock.elapsedRealtime();
        final long elapsedMillis = currentMillis - mMillisStart;

        if (elapsedMillis >= mDuration) {
            return mEndValue;
        }
        else {
            final long millisDelta = currentMillis - mLastReportedProgressMillis;
            mLastReportedProgress += millisDelta * mFractionPerMillisecond;
            mLastReportedProgressMillis = currentMillis;

            return mLastReportedProgress;
        }
    }

    public void setRemaining(long millis) {
        mMillisStart = mLastReportedProgressMillis = SystemClock.elapsedRealtime();
        mDuration = millis;

        // Starts from the value getValue last returned, not from the current time; with 40
        // reported and an end of 100 over 200 ms, the rate is 0.3 per ms.
        mFractionPerMillisecond = (mEndValue - mLastReportedProgress) / mDuration;
    }

    public void setup(double from, double to, long duration) {
        mMillisStart = mLastReportedProgressMillis = SystemClock.elapsedRealtime();

        mStartValue = from;
        mEndValue = to;
        mDuration = duration;
        mLastReportedProgress = mStartValue;

        mFractionPerMillisecond = (mEndValue - mStartValue) / mDuration;
    }
}
