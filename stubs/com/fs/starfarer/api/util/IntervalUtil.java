// Stand-in for the game's API: a timer that fires once each time a random interval in [min, max] has elapsed.
package com.fs.starfarer.api.util;

public class IntervalUtil {
    private float minInterval;
    private float maxInterval;
    private float interval;
    private float elapsed;
    private boolean elapsedThisFrame;

    public IntervalUtil() {
        this(1f, 1f);
    }

    public IntervalUtil(float minInterval, float maxInterval) {
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        pickInterval();
    }

    private void pickInterval() {
        interval = minInterval + (maxInterval - minInterval) * (float) Math.random();
    }

    /** Adds the time; once the elapsed time reaches the current interval it fires and starts over. */
    public void advance(float amount) {
        elapsedThisFrame = false;
        elapsed += amount;
        if (elapsed >= interval) {
            elapsedThisFrame = true;
            elapsed = 0f;
            pickInterval();
        }
    }

    /** True right after the advance() call in which the interval elapsed, false after the next one. */
    public boolean intervalElapsed() {
        return elapsedThisFrame;
    }

    public float getElapsed() {
        return elapsed;
    }

    public void setElapsed(float elapsed) {
        this.elapsed = elapsed;
    }
}
