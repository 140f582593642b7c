/*
 * Shows a long toast only for the first few calls to init, counting calls across launches in its
 * own preferences file. Set the message and, if needed, the show count (default five) before
 * calling init. Without a message, init does nothing and nothing is counted.
 */
package ru.velviza.your_bus.HelpToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class HelpToast {

    private long mShowCount = 5;
    private String mMessage = null;
    private Context mContext;

    public HelpToast(Context context) {
        mContext = context;
    }

    public HelpToast setShowCount(long showCount) {
        this.mShowCount = showCount;
        return this;
    }

    public HelpToast setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public void init() {
        SharedPreferences prefs = mContext.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0);

        if (prefs.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false) || mMessage == null) return;

        SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong(PrefsContract.PREF_SHOW_COUNT, 0);

        // The counter is stored already incremented. With a limit of 5, calls one to five show the
        // toast; the sixth stores 6 and sets the opt-out flag, so later calls return early.
        editor.putLong(PrefsContract.PREF_SHOW_COUNT, ++launch_count);

        if (launch_count <= mShowCount)
            Toast.makeText(mContext, mMessage, Toast.LENGTH_LONG).show();
        else
            editor.putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true);

        editor.commit();
    }
}
