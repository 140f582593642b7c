/*
 * Robolectric tests for the settings screen: the city and period choices, the policy checkbox, the
 * "no city" dialog and saving. open() waits until the save button has a click listener, which only
 * happens once the city list has loaded. choose() types straight into the fields and presses save,
 * so validation sees exactly the given texts. The tests check the stored preferences and the
 * screen that follows: a new main task on the first choice, or just finishing when the same city
 * is chosen again.
 */
package ru.velviza.your_bus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.velviza.your_bus.AppTestCase;
import ru.velviza.your_bus.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestCase {

    private ActivityController<SettingsActivity> open() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // The save button gets its listener only after the cities arrive, so this marks the end of
        // loading.
        waitFor("cities", () -> controller.get().findViewById(R.id.save_button).hasOnClickListeners());
        return controller;
    }

    private static List<String> items(AutoCompleteTextView view) {
        ListAdapter adapter = view.getAdapter();
        List<String> items = new ArrayList<>();
        // The dropdown adapters hold plain strings, shown in list order.
        for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }

    /**
     * Sets the text without picking from the dropdown, so an empty string stands for an unchosen
     * field.
     */
    private static void choose(SettingsActivity activity, String city, String period, boolean policy) {
        ((AutoCompleteTextView) activity.findViewById(R.id.cityList)).setText(city);
        ((AutoCompleteTextView) activity.findViewById(R.id.periodList)).setText(period);
        ((CheckBox) activity.findViewById(R.id.OfferInput)).setChecked(policy);
        activity.findViewById(R.id.save_button).performClick();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void choosingACityStoresTheSettingsAndStartsTheMainScreen() throws Exception {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        AutoCompleteTextView cities = activity.findViewById(R.id.cityList);
        AutoCompleteTextView periods = activity.findViewById(R.id.periodList);
        assertEquals(Arrays.asList("Пенза", "Самара"), items(cities));
        assertEquals(Arrays.asList("10 сек.", "15 сек.", "20 сек.", "25 сек."), items(periods));
        // Zero is View.VISIBLE. The first-load message shows because no city is stored yet.
        assertEquals(0, activity.findViewById(R.id.firstLoadMessage).getVisibility());

        activity.findViewById(R.id.PrivacyButton).performClick();
        // The privacy document is a PDF served from the local loopback host on whatever port is
        // open.
        assertTrue(nextStarted().getData().toString().matches("http://127\\.0\\.0\\.1:\\d+/documents/privacy\\.pdf"));
        activity.findViewById(R.id.NoCityButton).performClick();
        AlertDialog noCity = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Нет города?", shadowOf(noCity).getTitle().toString());
        // The positive button leads to the contact page. The start is posted, so the test idles
        // before reading it.
        noCity.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(nextStarted().getData().toString().endsWith("/contact"));

        choose(activity, "Самара", "15 сек.", true);
        SharedPreferences settings = activity.getSharedPreferences("appSettings", Context.MODE_PRIVATE);
        // Choosing "Самара" stores its id, its Latin name and its Russian name. "15 сек." is
        // stored as the integer 15.
        assertEquals("63", settings.getString("CityId", null));
        assertEquals("samara", settings.getString("CityName", null));
        assertEquals("Самара", settings.getString("CityNameRU", null));
        assertEquals(15, settings.getInt("UpdateTime", 0));
        assertTrue(settings.getBoolean("OfferAccept", false));
        assertStartedInNewTask(MainActivity.class);
        close(controller);
    }

    @Test
    public void saveNamesTheFirstMissingFieldAndTheSameCityGoesBack() throws Exception {
        // With a city stored, the screen opens with that city and its period already chosen.
        chooseCity(PENZA, "Пенза");
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        // The saved city and period are chosen already.
        assertEquals("Пенза", ((AutoCompleteTextView) activity.findViewById(R.id.cityList)).getText().toString());
        assertEquals("10 сек.", ((AutoCompleteTextView) activity.findViewById(R.id.periodList)).getText().toString());

        // Each save checks the fields in order (city, period, policy) and names the first one
        // missing in a dialog.
        choose(activity, "", "10 сек.", true);
        assertEquals("Выберите город", dialogMessage());
        choose(activity, "Пенза", "", true);
        assertEquals("Выберите интервал обновления", dialogMessage());
        choose(activity, "Пенза", "10 сек.", false);
        assertEquals("Ознакомьтесь с политикой конфиденциальности", dialogMessage());

        // Saving the same city again only finishes the screen and starts nothing.
        choose(activity, "Пенза", "20 сек.", true);
        assertTrue(activity.isFinishing());
        assertEquals(null, nextStarted());
        close(controller);
    }

    @Test
    public void aServerFailureOnTheFirstRunClosesWithCanceled() throws Exception {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity activity = controller.get();
        // A null result stands for the server failure. On a first run the dialog's positive button
        // closes the screen with RESULT_CANCELED.
        activity.onAsyncTaskComplete(null);
        answerLoadErrorDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        close(controller);
    }
}
