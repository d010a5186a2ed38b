/*
 * Linearly interpolates between two long values over a set duration timed with
 * SystemClock.elapsedRealtime, returning the end value once that time has passed.
 */
package com.belrario.crowd.ui;

import android.os.SystemClock;

public class ValueInterpolator {

	private long mMillisStart;
	private double mDuration;
	private long mDelta;
	private long mStartValue;
	private long mEndValue;



	public long getEndValue() {
		return mEndValue;
	}

	public long getValue() {
		double elapsedMillis = SystemClock.elapsedRealtime() - mMillisStart;
		if (elapsedMillis > mDuration) {
			return mEndValue;
		}

		// E.g. setup(0, 1000, 100) read 25 ms later gives 0 + 1000 * 0.25 = 250.
		double fraction =  elapsedMillis / mDuration;

		return mStartValue + (long) (((double) mDelta)*(fraction));
	}


	public void setup(long startValue, long endValue, int durationInMillis) {
		mMillisStart = SystemClock.elapsedRealtime();
		mStartValue = startValue;
		mEndValue = endValue;
		mDuration = durationInMillis;
		mDelta = endValue - startValue;
	}

}
