// Stand-in for the analytics service (analytics is not rebuilt here): it sends nothing. It only
// remembers whether it was activated and the names of the events reported since, so that a
// caller can see what the app would have reported.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YandexMetrica {
    private static boolean sActivated;
    private static final List<String> sEvents = new ArrayList<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        sActivated = true;
    }

    public static boolean isActivated() {
        return sActivated;
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static synchronized void reportEvent(String eventName) {
        sEvents.add(eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        reportEvent(eventName + " " + attributes);
    }

    public static void reportUnhandledException(Throwable exception) {
        reportEvent("UnhandledException " + exception);
    }

    public static synchronized List<String> getReportedEvents() {
        return new ArrayList<>(sEvents);
    }

    public static void sendEventsBuffer() {
    }

    public static void resumeSession(Activity activity) {
    }

    public static void pauseSession(Activity activity) {
    }
}
