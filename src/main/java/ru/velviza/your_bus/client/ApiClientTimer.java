/*
 * Polls one API path by starting a fresh AsyncApiClient at once and then every cycleInterval
 * milliseconds on the Timer's background thread. Each run cancels the previous client if it has
 * not finished, posts onAsyncTaskBeforeStart through the Handler, and then executes a new client.
 * The task holds the callback and the timer only weakly, so once the callback is collected the
 * next run cancels the timer.
 */
package ru.velviza.your_bus.client;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ApiClientTimer extends Timer {

    /**
     * Assigned before the task is scheduled, so even the first run, which has zero delay, finds it
     * set.
     */
    Handler mHandler;

    public ApiClientTimer(AsyncApiClientCallback activity, String url, long cycleInterval) {
        super();
        // The no-arg Handler binds to the constructing thread's Looper, so onAsyncTaskBeforeStart
        // runs there and not on the Timer thread; constructing without a Looper throws.
        mHandler = new Handler();
        schedule(new ApiClientTimerTask(activity, url, this), 0, cycleInterval);
    }

    class ApiClientTimerTask extends TimerTask {

        private WeakReference<AsyncApiClientCallback> mActivity;
        private String mUrl;
        private WeakReference<AsyncApiClient> mClient;
        private WeakReference<Timer> mTimer;

        ApiClientTimerTask(AsyncApiClientCallback activity, String url, Timer timer) {
            super();
            mActivity = new WeakReference<>(activity);
            mUrl = url;
            mTimer = new WeakReference<>(timer);
        }

        @Override
        public void run() {
            // cancel(false) does not interrupt a running request, but onPostExecute then skips
            // delivery, so an older response never reaches the callback.
            if (mClient != null) {
                AsyncApiClient client = mClient.get();
                if (client != null && client.getStatus() != AsyncTask.Status.FINISHED) {
                    client.cancel(false);
                }
            }
            final AsyncApiClientCallback activity = mActivity.get();
            if (activity == null) {
                Timer timer = mTimer.get();
                if (timer != null) timer.cancel();
            }
            else {
                // Posted rather than called, so it runs on the Handler's thread; it is queued
                // before execute but may run after the request has begun.
                mHandler.post(new Runnable() {
                    public void run() {
                        activity.onAsyncTaskBeforeStart();
                    }
                });
                AsyncApiClient client = new AsyncApiClient(activity);
                mClient = new WeakReference<>(client);
                client.execute(mUrl);
            }
        }
    }
}
