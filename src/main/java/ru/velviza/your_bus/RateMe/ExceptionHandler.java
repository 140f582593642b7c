/*
 * Uncaught-exception handler that records a crash flag in the rate-prompt preferences and then
 * passes the exception on to the handler it wraps.
 */
package ru.velviza.your_bus.RateMe;

import android.content.Context;
import android.content.SharedPreferences;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    SharedPreferences preferences;

    public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler, Context context) {
        preferences = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0);
        defaultExceptionHandler = pDefaultExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // commit writes synchronously, so the flag is saved before the wrapped handler runs.
        preferences.edit().putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true).commit();
        defaultExceptionHandler.uncaughtException(t, e);
    }
}
