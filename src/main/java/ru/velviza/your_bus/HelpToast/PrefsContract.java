/*
 * Preference file name and keys used by HelpToast for its call counter and its opt-out flag.
 */
package ru.velviza.your_bus.HelpToast;

public class PrefsContract {
    public static final String SHARED_PREFS_NAME = "helptoast_prefs";

    public static final String PREF_SHOW_COUNT = "pref_show_count";
    public static final String PREF_DONT_SHOW_AGAIN = "pref_dont_show_again";
}
