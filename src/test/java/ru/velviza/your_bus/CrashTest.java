/*
 * Drives the app's default uncaught exception handler from end to end. It must set the crashed
 * flag in shared preferences, report an event carrying the exception text, start
 * UnhandledExceptionPage and end the process with status 0. A security manager turns that exit
 * into a SecurityException, so the test survives to check these effects. It then opens the error
 * page from the started intent and confirms that its dialog button finishes it.
 */
package ru.velviza.your_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import ru.velviza.your_bus.RateMe.PrefsContract;
import ru.velviza.your_bus.activities.AboutActivity;
import ru.velviza.your_bus.activities.UnhandledExceptionPage;

@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AppTestCase {

    /**
     * Lets the screen's handler run to its System.exit, which would end the test run.
     */
    private static class NoExit extends SecurityManager {
        /**
         * Every other permission check is allowed, so installing this manager only changes what
         * exit does.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void anUncaughtExceptionIsRecordedReportedAndShown() {
        ActivityController<AboutActivity> screen = Robolectric.buildActivity(AboutActivity.class).setup();
        // This is the handler the app has installed as the process-wide default.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // The handler is called directly on the test thread rather than through a thrown
            // exception, so JUnit never sees the crash itself.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restoring the manager in finally means later tests and the runner can exit the JVM
            // normally.
            System.setSecurityManager(previous);
        }

        assertTrue(context().getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false));
        assertTrue(YandexMetrica.getReportedEvents().contains("UnhandledException java.lang.IllegalStateException: boom"));
        Intent page = nextStarted();
        assertEquals(UnhandledExceptionPage.class.getName(), page.getComponent().getClassName());

        // The page is built from the very intent the handler started, so it gets the same extras.
        ActivityController<UnhandledExceptionPage> error = Robolectric.buildActivity(UnhandledExceptionPage.class, page).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Неизвестная ошибка!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Pressing the only button must close the error page.
        assertTrue(error.get().isFinishing());
        screen.destroy();
    }
}
