/*
 * Preference file name and keys for the rate prompt: the opt-out flag, the launch counter, the
 * first-launch time, the crash flag, and whether a crash resets the rest.
 */
package ru.velviza.your_bus.RateMe;

public class PrefsContract {
    public static final String SHARED_PREFS_NAME = "rateme_prefs";

    public static final String PREF_DONT_SHOW_AGAIN = "pref_dont_show_again";
    public static final String PREF_LAUNCH_COUNT = "pref_launch_count";
    public static final String PREF_DATE_FIRST_LAUNCH = "pref_date_firstlaunch";
    public static final String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";
    public static final String PREF_RESET_IF_HAS_CRASHED = "pref_reset_if_has_crashed";
}
