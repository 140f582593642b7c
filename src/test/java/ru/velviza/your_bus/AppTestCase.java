package ru.velviza.your_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import transitapi.TransitApiServer;

/**
 * Runs the app against the transit API replacement on 127.0.0.1, started once per test run.
 */
public abstract class AppTestCase {
    protected static final String PENZA = "58";
    private static TransitApiServer sServer;

    @Before
    public void startServer() throws Exception {
        if (sServer == null) {
            sServer = new TransitApiServer(0);
            System.setProperty("your_bus.api_url", sServer.getUrl());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The settings that SettingsActivity saves for a chosen city.
     */
    protected static void chooseCity(String id, String nameRu) {
        context().getSharedPreferences("appSettings", Context.MODE_PRIVATE).edit()
                .putString("CityId", id).putString("CityNameRU", nameRu).putString("CityName", nameRu)
                .putInt("UpdateTime", 10).putBoolean("OfferAccept", true)
                .putBoolean("ReUpdateCityId", true).commit();
    }

    /**
     * Stores the rate prompt's counters as RateMeHelper keeps them, then starts the app again so
     * that it reads them.
     */
    protected static void rateState(int launches, int days, int laterClicks) {
        long installed = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        context().getSharedPreferences("RateMeHelper", Context.MODE_PRIVATE).edit().putString("json",
                "{\"InstallDate\":" + installed + ",\"LaunchCount\":" + launches + ",\"TrueLaterClickCount\":" + laterClicks + "}").commit();
        ((Application) context()).onCreate();
    }

    /**
     * Runs the main looper until the condition holds; network answers arrive on other threads.
     */
    protected static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the screen's load error dialog, checks it and presses its only button.
     */
    protected static void answerLoadErrorDialog(int button) throws InterruptedException {
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ошибка!", shadowOf(dialog).getTitle().toString());
        assertEquals("Не могу получить данные от сервера. Возможно, проблемы с интернетом.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idleFor(0);
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The next screen started must be the given one, opened in a new task with the back stack
     * cleared.
     */
    protected static void assertStartedInNewTask(Class<?> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Ends the screen as Android does, so its polling timer stops.
     */
    protected static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
    }

    /**
     * Sets the screen up while its first request is held back, so that a dialog-style screen comes
     * and goes while it is still pending; then the request goes, and later ones go at once.
     */
    protected static <T extends android.app.Activity> ActivityController<T> setupPausedWhileLoading(ActivityController<T> controller) {
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        controller.setup().pause().resume();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.runAll();
        return controller;
    }

    /**
     * The screen's polling timer as it stands now.
     */
    protected static java.util.Timer pollingTimer(Object screen) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("mUpdateTimer");
        field.setAccessible(true);
        return (java.util.Timer) field.get(screen);
    }

    /**
     * A cancelled timer takes no more work, so it polls no more.
     */
    protected static void assertStopped(java.util.Timer timer) {
        assertThrows(IllegalStateException.class, () -> timer.schedule(new java.util.TimerTask() {
            public void run() {}
        }, 60000));
    }

    /**
     * Every shown text under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return result;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            result.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return result;
    }
}
