package unnamed;

/**
 * A countdown timer widget. Runs as a child of another widget
 * (the "scheduledOn" widget). Dispatches a callback at a fixed interval.
 */
public final class CountdownTimer extends Widget {

    // ---- State ----
    private long startTime;        // time of the last tick (or of the start)
    private long lastTick;         // time the timer was started
    private int interval;         // interval in milliseconds
    public int repeatCount;           // number of ticks remaining
    private Widget scheduledOn;              // the Widget we're attached to
    private int delay;              // delay before the sound plays (-1 = none)

    public CountdownTimer() {
        this.delay = -1;
        this.visible = false;
        this.enabled = false;
    }

    /**
     * Start the timer with a fixed interval and repeat count.
     *
     * @param intervalMs  milliseconds between ticks
     * @param repeatCount how many times to fire
     */
    public final void startTimer(int intervalMs, int repeatCount) {
        // Ticks are measured from startTime and the sound delay from lastTick. Both start now.
        this.interval = intervalMs;
        this.repeatCount = repeatCount;
        this.startTime = System.currentTimeMillis();
        this.lastTick = startTime;
        if (handler != null) {
            setHandler(handler);
        }
    }

    /**
     * Start timer with a sound delay. Interval is fixed at 1000ms.
     */
    public final void startWithDelay(int ignored, int repeatCount, int delayMs) {
        startTimer(1000, repeatCount);
        this.delay = delayMs;
    }

    /** Set the handler and, the first time, attach to it as a child. */
    public final void setHandler(Widget newHandler) {
        super.setHandler(newHandler);
        // The timer attaches only once. Later handler changes do not move it to another parent.
        if (scheduledOn == null) {
            Widget old = this.handler;
            detach();
            scheduledOn = old;
            scheduledOn.addChild(this);
        }
    }

    /** Detach from the widget this timer is attached to. */
    public final void detach() {
        if (scheduledOn != null && scheduledOn.indexOfChild(this) >= 0) {
            scheduledOn.removeChild(this);
            scheduledOn = null;
        }
    }

    /**
     * Advance timer per frame. Uses system time to determine if enough time
     * has passed for the next tick. Also plays a sound once the delay has passed.
     */
    public final void tick() {
        super.tick();
        // Runs once per frame, and stops acting when no ticks remain.
        if (repeatCount > 0) {
            long systemTime = System.currentTimeMillis();
            // The sound plays once, then delay is set to -1.
            if (delay >= 0 && systemTime >= lastTick + (long) delay) {
                delay = -1;
                SoundManager.playMusic("/du.mid", 1, false);
            }
            // Fire tick when interval elapsed
            if (systemTime >= startTime + (long) interval) {
                repeatCount--;
                startTime = systemTime;
                if (handler != null) {
                    handler.dispatchEvent(this, null);
                    // The timer detaches after its last tick only when a handler is set.
                    if (repeatCount == 0) {
                        detach();
                    }
                }
                GameView.getInstance().clearRepaintPending();
            }
        }
    }
}
