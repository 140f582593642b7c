/*
 * Inflated rating banner that stays hidden until init has counted enough launches and enough days
 * have passed since the first recorded launch. All of its state lives in its own preferences file.
 * init raises the counter and stamps the first launch. The rate and dismiss buttons set the
 * opt-out flag, while the later button restarts both thresholds. exceptionHappen records crashes,
 * which init can treat as a reason to stay silent. The chained setters only take effect if they
 * are called before init.
 */
package ru.velviza.your_bus.RateMe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yandex.metrica.YandexMetrica;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.BaseActivity;
import ru.velviza.your_bus.utilities.messageBox.MessageBox;

public class RateMe extends LinearLayout {

    private SharedPreferences preferences;
    private long minLaunchesUntilPrompt = 5L;
    private long minDaysUntilPrompt = 5L;
    private boolean showIfHasCrashed = true;
    private boolean resetIfHasCrashed = true;
    private boolean incCounter = true;
    private String pageName = "";
    private boolean isDebug = false;

    public RateMe(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The banner starts hidden; only init can reveal it.
        hide();
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rateme, this, true);

        // The opt-out is stored even when no app can open the store link, so init will not show
        // the banner again unless reset clears the file.
        findViewById(R.id.rateme_btnRate).setOnClickListener(view -> {
            SharedPreferences.Editor editor = preferences.edit();
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                MessageBox.ShowSnackBar("Play Store не установлен!", ((BaseActivity)getContext()).findViewById(R.id.mainLayout), 1500);
            }
            editor.putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true);

            YandexMetrica.reportEvent(pageName + "RateMe/Rate");
            editor.apply();
            hide();
        });

        // Restarts both thresholds by setting the counter to zero and the first launch to now, so
        // the full number of launches and days must pass again.
        findViewById(R.id.rateme_btnLater).setOnClickListener(view -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
            editor.putLong(PrefsContract.PREF_LAUNCH_COUNT, 0);

            YandexMetrica.reportEvent(pageName + "RateMe/Later");
            editor.apply();
            hide();
        });

        findViewById(R.id.rateme_btnShutUp).setOnClickListener(view -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true);

            YandexMetrica.reportEvent(pageName + "RateMe/ShutUp");
            editor.apply();
            hide();
        });

        // This is assigned after the listeners are attached. That order works because the
        // listeners only read it on a click, after construction has finished.
        preferences = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0);
    }

    public RateMe setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    public RateMe setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        this.minDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    public RateMe setShowIfAppHasCrashed(boolean showIfHasCrashed) {
        this.showIfHasCrashed = showIfHasCrashed;
        return this;
    }

    public RateMe setResetIfAppHasCrashed(boolean resetIfHasCrashed) {
        this.resetIfHasCrashed = resetIfHasCrashed;
        return this;
    }

    /**
     * Clears every key, including the opt-out, the crash flag and the first-launch time, so init
     * starts over.
     */
    public static void reset(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0);
        preferences.edit().clear().commit();
    }

    public RateMe setIncCounter(boolean incCounter) {
        this.incCounter = incCounter;
        return this;
    }

    public RateMe setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public static void exceptionHappen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0);

        // Clears every key first, so the crash flag written below survives. Skipped once the user
        // has opted out.
        if (preferences.getBoolean(PrefsContract.PREF_RESET_IF_HAS_CRASHED, true) && !preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false))
            reset(context);
        // Uses commit so the flag is on disk before the caller continues; BaseActivity exits the
        // process right after this call.
        preferences.edit().putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true).commit();
    }

    /**
     * Returns without writing anything if the user opted out, or if a crash was recorded and
     * crashed apps are not to be prompted. isDebug bypasses both checks.
     */
    public void init() {
        if (!isDebug && (preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false) || (preferences.getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false) && !showIfHasCrashed)))
            return;

        SharedPreferences.Editor editor = preferences.edit();
        long launch_count = preferences.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0);

        // When incCounter is false, the stored count is read but not raised, so this call can show
        // the banner without counting as a launch.
        if (incCounter) {
            launch_count++;
            editor.putLong(PrefsContract.PREF_LAUNCH_COUNT, launch_count);
        }

        Long date_firstLaunch = preferences.getLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, 0);
        // Zero means no first launch is stored yet, for example after reset. The current time then
        // starts the day threshold.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, date_firstLaunch);
        }

        // Both limits must be met. With the defaults, the fifth counted launch shows the banner
        // only if 5 × 86,400,000 = 432,000,000 ms have also passed since the first launch.
        if ((launch_count >= minLaunchesUntilPrompt || isDebug)) {
            if (System.currentTimeMillis() >= date_firstLaunch + (minDaysUntilPrompt * 24 * 60 * 60 * 1000) || isDebug)
                show();
        }

        // Stored so that the static exceptionHappen, which has no instance, can read this choice.
        editor.putBoolean(PrefsContract.PREF_RESET_IF_HAS_CRASHED, resetIfHasCrashed);
        editor.commit();
    }

    private void show() {
        setVisibility(View.VISIBLE);
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Only ever hides the banner, and only once the opt-out flag is stored; it never shows it.
     */
    public void updateVisibility() {
        if (isDebug || !preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false)) return;

        hide();
    }
}
