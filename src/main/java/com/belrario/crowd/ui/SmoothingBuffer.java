/*
 * Keeps the last thirty values in a ring buffer and averages them; every method is synchronized on
 * the instance.
 */
package com.belrario.crowd.ui;

import java.util.concurrent.atomic.AtomicInteger;

public class SmoothingBuffer
{
    private static final boolean DEBUG = false;
    private static final int NUM_OF_ELEMENTS = 30;
    private long[] mBuffer;
    private final AtomicInteger mPosition = new AtomicInteger();

    public SmoothingBuffer()
    {
        resetBuffer();
    }

    public synchronized void addValue(long value)
    {
        mPosition.compareAndSet(NUM_OF_ELEMENTS, 0);
        mBuffer[mPosition.getAndIncrement()] = value;
    }

    public synchronized long getAverage()
    {
        long sum = 0;
        for (int i = 0; i < NUM_OF_ELEMENTS; i++) {
            sum = sum + mBuffer[i];
        }
        // Always divides by thirty, so slots never written stay zero and pull the average down:
        // after a single value of 300, it returns 10.
        return Math.round(sum/(double)(NUM_OF_ELEMENTS));
    }

    public synchronized void resetBuffer()
    {
        mBuffer = new long[NUM_OF_ELEMENTS];
        mPosition.set(0);
    }
}
