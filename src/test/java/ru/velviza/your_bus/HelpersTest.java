/*
 * Unit checks for the app's helpers: the help toast's per-launch limit, the rate prompt's launch
 * counting and its three buttons, the crash handler that records and then delegates, and the
 * progress bar animator. Each RateMe.init call counts one launch. RateMe.reset and exceptionHappen
 * change the stored counters between the phases of the prompt test.
 */
package ru.velviza.your_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ru.velviza.your_bus.HelpToast.HelpToast;
import ru.velviza.your_bus.RateMe.ExceptionHandler;
import ru.velviza.your_bus.RateMe.PrefsContract;
import ru.velviza.your_bus.RateMe.RateMe;
import ru.velviza.your_bus.activities.AboutActivity;
import ru.velviza.your_bus.util.ProgressBarAnimator;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestCase {

    @Test
    public void helpToastIsShownTheGivenNumberOfTimesAcrossLaunches() {
        // The assertions count the toasts from all five inits together, and there must be two.
        new HelpToast(context()).init();
        for (int launch = 0; launch < 4; launch++)
            new HelpToast(context()).setShowCount(2).setMessage("Подсказка").init();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Подсказка", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratePromptNeedsLaunchesAndDaysAndCanBePutOffOrSilenced() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With zero days only the launch count decides, so the first init is launch 1 of 2 and
        // stays hidden.
        RateMe prompt = new RateMe(host, null).setMinLaunchesUntilPrompt(2).setMinDaysUntilPrompt(0);
        prompt.init();
        assertEquals(View.GONE, prompt.getVisibility());
        prompt.init();
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // "Позже" starts the count again.
        prompt.findViewById(R.id.rateme_btnLater).performClick();
        // Later restarts the count, so one more init is not enough and the second one shows the
        // prompt again.
        assertEquals(View.GONE, prompt.getVisibility());
        prompt.init();
        assertEquals(View.GONE, prompt.getVisibility());
        prompt.init();
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // A crash counts the launches from zero and, when asked, keeps the prompt away.
        RateMe.exceptionHappen(host);
        // The recorded crash together with setShowIfAppHasCrashed(false) keeps the prompt hidden,
        // although a single launch would otherwise suffice.
        RateMe afterCrash = new RateMe(host, null).setMinLaunchesUntilPrompt(1).setMinDaysUntilPrompt(0).setShowIfAppHasCrashed(false);
        afterCrash.init();
        assertEquals(View.GONE, afterCrash.getVisibility());
        // This clears the stored counters and flags so the next phase starts fresh.
        RateMe.reset(host);

        RateMe rate = new RateMe(host, null).setMinLaunchesUntilPrompt(1).setMinDaysUntilPrompt(0);
        rate.init();
        rate.findViewById(R.id.rateme_btnRate).performClick();
        // Rate opens the store page for this package, and after that init keeps the prompt hidden.
        assertEquals("market://details?id=ru.velviza.your_bus", nextStarted().getData().toString());
        rate.init();
        assertEquals(View.GONE, rate.getVisibility());

        RateMe.reset(host);
        RateMe silenced = new RateMe(host, null).setMinLaunchesUntilPrompt(1).setMinDaysUntilPrompt(0);
        silenced.init();
        // After this button, init no longer shows the prompt either.
        silenced.findViewById(R.id.rateme_btnShutUp).performClick();
        silenced.init();
        assertEquals(View.GONE, silenced.getVisibility());
    }

    @Test
    public void crashHandlerRecordsTheCrashThenHandsItOn() {
        List<Throwable> handedOn = new ArrayList<>();
        Throwable crash = new RuntimeException("boom");
        // The lambda takes the place of the previous default handler and records what is handed on
        // to it.
        new ExceptionHandler((t, e) -> handedOn.add(e), context()).uncaughtException(Thread.currentThread(), crash);
        assertTrue(context().getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false));
        assertSame(crash, handedOn.get(0));
    }

    @Test
    public void progressBarFillsThenDrainsAndHides() throws Exception {
        List<Integer> progress = new ArrayList<>();
        // The subclass records, in order, every progress value the animator sets.
        ProgressBar bar = new ProgressBar(context(), null, android.R.attr.progressBarStyleHorizontal) {
            @Override
            public synchronized void setProgress(int value) {
                super.setProgress(value);
                progress.add(value);
            }
        };
        bar.setMax(100);
        ProgressBarAnimator animator = new ProgressBarAnimator(bar, 400, 5, true, 10, true, 10);
        // isAlive means the animator runs on its own thread, and waitFor idles the main looper so
        // its posted UI updates run meanwhile.
        waitFor("the animation", () -> !animator.isAlive());
        idleFor(0);
        assertTrue(progress.contains(100));
        // Reaching 100 and then ending at 0 shows the fill and then the drain, and the next checks
        // show the rotation reset and the bar hidden.
        assertEquals(0, (int) progress.get(progress.size() - 1));
        assertEquals(0f, bar.getRotation(), 0f);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
