/*
 * Robolectric tests for the rate prompt on the main screen. Each test first sets the stored prompt
 * state with rateState, then opens the main screen for a stored city without waiting for any load.
 * The tests answer the prompt with the right and left buttons and idle for its message change.
 * They check the page that opens, the opt-out flag, and the count of "later" answers. A later test
 * shows that one "later" changes the wording when the prompt comes back.
 */
package ru.velviza.your_bus.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.velviza.your_bus.AppTestCase;
import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.MainActivity;
import ru.velviza.your_bus.utilities.RateMeHelper;

@RunWith(RobolectricTestRunner.class)
public class RateMeViewTest extends AppTestCase {

    private ActivityController<MainActivity> mainScreen() {
        chooseCity(PENZA, "Пенза");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String message(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aHappyUserIsSentToTheStore() {
        // This stored state makes the prompt show at launch.
        rateState(3, 4, 0);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rateLayout).getVisibility());
        assertEquals("Вам нравится приложение 'Твой Автобус'?", message(activity));

        // The right button is "yes". The 1100 ms idle lets the message change finish before it is
        // read.
        activity.findViewById(R.id.btnRight).performClick();
        idleFor(1100);
        assertTrue(message(activity).startsWith("Мы будем рады, если вы оставите отзыв"));
        activity.findViewById(R.id.btnRight).performClick();
        // Agreeing to leave a review opens the store page and opts out, so the prompt never
        // returns.
        assertEquals("market://details?id=ru.velviza.your_bus", nextStarted().getData().toString());
        assertTrue(RateMeHelper.getOptOut());
        // The prompt hides after a short delay, which 600 ms covers.
        idleFor(600);
        assertEquals(View.GONE, activity.findViewById(R.id.rateLayout).getVisibility());
        close(controller);
    }

    @Test
    public void anUnhappyUserIsOfferedTheContactPage() {
        rateState(3, 4, 0);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity activity = controller.get();
        // The left button is "no". The follow-up offers the contact page, and agreeing to it opts
        // out as well.
        activity.findViewById(R.id.btnLeft).performClick();
        idleFor(1100);
        assertEquals("Вы столкнулись с проблемой? Можем ли мы что-то улучшить?", message(activity));
        activity.findViewById(R.id.btnRight).performClick();
        assertEquals("https://transit-app.example/contact", nextStarted().getData().toString());
        assertTrue(RateMeHelper.getOptOut());
        close(controller);
    }

    @Test
    public void noThanksPutsThePromptOffAndItComesBackWithOtherWords() {
        rateState(3, 4, 0);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity activity = controller.get();
        // "Yes" and then the left button on the review question counts as one "later" and hides
        // the prompt for now.
        activity.findViewById(R.id.btnRight).performClick();
        idleFor(1100);
        activity.findViewById(R.id.btnLeft).performClick();
        assertEquals(1, RateMeHelper.LaterTimes());
        assertFalse(RateMeHelper.shouldShow());
        close(controller);

        // After one "later": 6 days and 4 launches.
        rateState(4, 7, 1);
        ActivityController<MainActivity> again = mainScreen();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.rateLayout).getVisibility());
        assertEquals("Кажется, вы очень часто пользуетесь нашим приложением! Оно вам понравилось?", message(again.get()));
        close(again);
    }
}
