/*
 * Animates a ProgressBar from a background thread. It fills the bar step by step over the given
 * duration, flips it and drains it over the same number of steps, so one cycle takes about twice
 * the duration. Every view change is posted through a Handler so it runs on the thread that built
 * the animator. The bar can then be reset and hidden after separate delays. The constructor starts
 * the thread itself, so callers must not call start() again.
 */
package ru.velviza.your_bus.util;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarAnimator extends Thread {
    /**
     * Bound to the looper of the constructing thread, which therefore needs one, usually the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private ProgressBar mBar;
    private int mProgressStatusMax;
    private int mProgressStatus;
    private int mTotalStep;
    private int mPeriod;
    private int mWaitBeforeReset, mWaitBeforeHide;
    private boolean mResetAfterEnd, mHide;

    public ProgressBarAnimator(ProgressBar bar, int totalMS, int fps, boolean reset, int waitBeforeReset, boolean hide, int waitBeforeHide) {
        init(bar, totalMS, fps);
        mResetAfterEnd = reset;
        mWaitBeforeReset = waitBeforeReset;
        mHide = hide;
        mWaitBeforeHide = waitBeforeHide;
        start();
    }

    private void init(ProgressBar bar, int totalMS, int fps) {
        if (totalMS > 0 && fps > 0 && fps < 1000) {
            mBar = bar;
            // Example: totalMS 1000 at 30 fps gives a 33 ms period and 30 steps. Keeping fps below
            // 1000 keeps the period at least 1 ms, and a duration shorter than one period still
            // gets one step.
            mPeriod = (int) (1000.0 / fps);
            mTotalStep = (int) (totalMS / (1000.0 / fps));
            if (mTotalStep == 0) {
                mTotalStep = 1;
            }
            // Starts at -1 so the first computed progress always differs and gets posted.
            mProgressStatus = -1;
            mProgressStatusMax = bar.getMax();
        } else {
            throw new IllegalArgumentException("Wrong arguments: duration or fps!!!");
        }
    }

    public void run() {
        super.run();
        int step = 0;
        try {
            while (step < mTotalStep && !isInterrupted()) {
                sleep(mPeriod);
                step++;
                // The bar maximum scaled by step over total, e.g. max 100 at step 15 of 30 gives
                // 50; only changed values are posted.
                int progress = (int) (mProgressStatusMax * step / (double) (mTotalStep));
                if (progress != mProgressStatus) {
                    mProgressStatus = progress;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBar.setProgress(mProgressStatus);
                        }
                    });
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rotating by 180 degrees makes the drain run mirrored to the fill.
                    mBar.setRotation(180f);
                }
            });
            while (step > 0 && !isInterrupted()) {
                sleep(mPeriod);
                step--;
                int progress = (int) (mProgressStatusMax * step / (double) (mTotalStep));
                if (progress != mProgressStatus) {
                    mProgressStatus = progress;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBar.setProgress(mProgressStatus);
                        }
                    });
                }
            }
        } catch (Exception e) {
        } finally {
            // Also after an interrupt, so the next fill is not drawn upside down.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBar.setRotation(0f);
                }
            });
        }
        // Each later stage has its own try, so a failed wait before the reset still lets the hide
        // stage run.
        try {
            if (mResetAfterEnd) {
                sleep(mWaitBeforeReset);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBar.setProgress(0);
                    }
                });
            }
        } catch (Exception e) {
        }
        try {
            if (mHide) {
                sleep(mWaitBeforeHide);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
