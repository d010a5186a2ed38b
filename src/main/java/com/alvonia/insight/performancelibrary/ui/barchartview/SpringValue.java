/*
 * Moves a float toward a target with a damped spring, stepped by elapsed time on each update call.
 * reset sets the start value, the target and the clock; update advances velocity and value;
 * isSettled reports when the value sits exactly on the target.
 */
package com.alvonia.insight.performancelibrary.ui.barchartview;

import android.os.SystemClock;

class SpringValue
{
    private float currentValue;
    private float targetValue;
    private float velocity;
    private long lastUpdateTime;
    private float stiffness, damping;

    public SpringValue(float stiffness, float dampingRatio) {
        this.stiffness = stiffness;
        // Damping is 2 × ratio × √stiffness; with stiffness 10 and ratio 0.5 it is about 3.16.
        this.damping = (float)(2 * dampingRatio * Math.sqrt(stiffness));
    }

    public float update() {
        long currentTime = SystemClock.elapsedRealtime();
        // The time step is capped at 50 ms and converted to seconds, so a long pause between
        // frames advances the spring by at most 0.05 s.
        float diffSinceLastUpdate = (float)Math.min(currentTime - lastUpdateTime, 50) / 1000;
        float force = -stiffness * (currentValue - targetValue);
        float dampingForce = damping * velocity;
        velocity = velocity + (force - dampingForce) * diffSinceLastUpdate;
        currentValue = currentValue + velocity * diffSinceLastUpdate;
        // Overshoot, past the target in the direction of motion, is cut to exactly targetValue,
        // which lets isSettled compare the floats with ==.
        if ((currentValue - targetValue) * velocity > 0) {
            currentValue = targetValue;
        }
        lastUpdateTime = currentTime;
        return currentValue;
    }

    public boolean isSettled() {
        return targetValue == currentValue;
    }

    public void reset(float currentValue, float targetValue) {
        this.currentValue = currentValue;
        this.targetValue = targetValue;
        lastUpdateTime = SystemClock.elapsedRealtime();
    }
}
