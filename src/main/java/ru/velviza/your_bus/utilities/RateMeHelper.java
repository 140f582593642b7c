/*
 * Decides when to ask the user to rate the app. Launch counts, dates, postpone clicks and an
 * opt-out flag are kept as one JSON string in private SharedPreferences. init loads it with
 * Jackson into a shared static model and must run before any other method. launch, cancelClick and
 * the two navigation methods change the model and save it at once. shouldShow compares the model
 * with the Config thresholds.
 */
package ru.velviza.your_bus.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RateMeHelper {
    private static ObjectMapper mapper;
    private static final String PREF_NAME = "RateMeHelper";
    private static boolean DEBUG = false;

    /**
     * Defaults of 3 days and 3 launches, both required, until init replaces it.
     */
    private static Config mConfig = new Config();

    public static void init(Config config, Context context) {
        mConfig = config;
        mapper = new ObjectMapper();
        // Matching properties without regard to case and ignoring unknown keys lets stored JSON
        // load even when its keys differ in case or include extra fields.
        mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mStoredModel = loadStored(mapper, context);
    }

    private static StoredModel loadStored(ObjectMapper mapper, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = preferences.getString("json", null);
        StoredModel stored = null;
        try {
            stored = mapper.readValue(json, StoredModel.class);
        } catch (Exception e) {
        }
        // A missing or unreadable string gives a fresh model dated now, which is saved at once so
        // its install date is kept.
        if (stored == null) {
            stored = new StoredModel();
            stored.save(mapper, context);
        }
        return stored;
    }

    private static StoredModel mStoredModel;

    public static void goToPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // Tries the store app first, and falls back to the browser page when no activity can
            // open the store scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        // Opting out makes shouldShow return false from now on.
        mStoredModel.mOptOut = true;
        mStoredModel.save(mapper, context);
    }

    public static void goToContactUs(Context context, String email) {
        String url = "https://transit-app.example/contact";
        if (!TextUtils.isEmpty(email)) {
            // The email is encoded before it is added as a query parameter.
            url = url + "?Email="+Uri.encode(email);
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);

        mStoredModel.mOptOut = true;
        mStoredModel.save(mapper, context);
    }

    public static void cancelClick(Context context) {
        // Restarts both the day window and the launch count, while the True counters keep lifetime
        // totals.
        mStoredModel.InstallDate = new Date();
        mStoredModel.LaunchCount = 0;
        mStoredModel.TrueLaterClickCount++;
        mStoredModel.save(mapper, context);
    }

    public static void launch(Context context) {
        mStoredModel.LaunchCount++;
        mStoredModel.TrueLaunchCount++;
        mStoredModel.save(mapper, context);
    }

    public static boolean shouldShow() {
        if (DEBUG) {
            return true;
        }
        if (mStoredModel.mOptOut) {
            return false;
        }
        int days = mConfig.mCriteriaInstallDays;
        int launches = mConfig.mCriteriaLaunchTimes;
        // Each postpone raises the thresholds: with the default 3 and 3 and two later clicks, days
        // become min(9, 15) = 9 and launches min(5, 10) = 5.
        if (mStoredModel.TrueLaterClickCount > 0) {
            days = Math.min(days * (mStoredModel.TrueLaterClickCount + 1), 15);
            launches = Math.min(launches + mStoredModel.TrueLaterClickCount, 10);
        }

        boolean countTest = mStoredModel.LaunchCount >= launches;
        // The milliseconds elapsed since InstallDate must reach the day threshold.
        boolean dateTest = (new Date().getTime() - mStoredModel.InstallDate.getTime() >= TimeUnit.DAYS.toMillis(days));

        // mBothCriteria decides whether both tests must pass or either one is enough.
        if (mConfig.mBothCriteria) {
            return countTest && dateTest;
        } else {
            return countTest || dateTest;
        }
    }

    public static int LaterTimes() {
        return mStoredModel.TrueLaterClickCount;
    }

    public static class Config {
        private int mCriteriaInstallDays;
        private int mCriteriaLaunchTimes;
        private boolean mBothCriteria = true;

        public Config(int installDays, int launchTimes, boolean bothCriteria) {
            mCriteriaInstallDays = installDays;
            mCriteriaLaunchTimes = launchTimes;
            mBothCriteria = bothCriteria;
        }

        public Config() {
            this(3, 3, true);
        }
    }

    public static boolean getOptOut() {
        return mStoredModel.mOptOut;
    }

    /**
     * The fields are public so Jackson can read and write them without accessors.
     */
    private static class StoredModel {
        public Date TrueInstallDate = new Date();
        public int TrueLaunchCount = 0;
        public int TrueLaterClickCount = 0;

        public Date InstallDate = new Date();
        public int LaunchCount = 0;
        public boolean mOptOut = false;

        public void save(ObjectMapper mapper, Context context) {
            String json = null;
            try {
                json = mapper.writeValueAsString(this);
            } catch (Exception e) {
            }
            SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("json", json);
            // apply writes to storage asynchronously, so save returns without waiting.
            editor.apply();
        }

    }
}
