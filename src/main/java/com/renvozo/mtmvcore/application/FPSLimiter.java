/*
 * Paces a loop to a target frame rate: each delay() call waits until one frame interval has passed
 * since the last call, sleeping in whole milliseconds and then polling the clock. Time beyond the
 * interval is kept in deltaTime, so a late frame shortens the next wait.
 */
package com.renvozo.mtmvcore.application;

import com.renvozo.glx.utils.TimeUtils;

public class FPSLimiter {
    private float fps;
    private float animationInterval;
    private long previousTime;
    private long currentTime;
    private long deltaTime;

    public FPSLimiter(float fps) {
        previousTime = TimeUtils.nanoTime();
        currentTime = TimeUtils.nanoTime();
        deltaTime = 0;
        this.fps = fps;
        // Frame length in nanoseconds as a float, so 60 fps gives about 16,666,667 ns.
        animationInterval = 1000000000 / this.fps;
    }

    public void delay() {
        currentTime = TimeUtils.nanoTime();
        deltaTime += (currentTime - previousTime);

        while (deltaTime < animationInterval) {
            previousTime = currentTime;
            long sleepTime = (long) (animationInterval - deltaTime);
            // sleep whole milliseconds, one short of the remaining time
            if ((sleepTime / 1000000l) > 1) {
                try {
                    Thread.sleep(sleepTime / 1000000l - 1);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and leaves early.
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            currentTime = TimeUtils.nanoTime();
            deltaTime += (currentTime - previousTime);
            previousTime = currentTime;
        }
        previousTime = currentTime;
        // Keeps only the overshoot, so 17,000,000 ns elapsed at 60 fps carries about 333,333 ns
        // forward.
        deltaTime = (long) (deltaTime - animationInterval);
    }

    public void reset() {
        previousTime = TimeUtils.nanoTime();
        currentTime = TimeUtils.nanoTime();
    }
}
