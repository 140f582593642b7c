/*
 * Robolectric tests that drive the main screen through its lifecycle and check what it shows and
 * which screens it starts. Most tests go through start(), which stores a city, sets the activity
 * up and waits until the first counts reach the drawer header. From there they click tabs, cards
 * and menu items, or call the parse and complete callbacks directly, and read each started intent
 * with nextStarted(). Time-based UI work is advanced with idleFor. Every test closes its
 * controller at the end, and most close only the controllers they opened.
 */
package ru.velviza.your_bus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import ru.velviza.your_bus.AppTestCase;
import ru.velviza.your_bus.Application;
import ru.velviza.your_bus.R;
import ru.velviza.your_bus.models.countall.ModelOnRouteCountAll;
import ru.velviza.your_bus.utilities.RateMeHelper;

/**
 * The fixed screen size decides how many grid cells are laid out, and the tests read those cells
 * by child index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MainActivityTest extends AppTestCase {

    /**
     * Reads a view inside the drawer's first header view, where the city, weather and total count
     * are shown.
     */
    private static TextView header(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.navigation_drawer);
        return drawer.getHeaderView(0).findViewById(id);
    }

    /**
     * Pager fragments are tagged "android:switcher:<pager id>:<position>", so this gives the view
     * of the tab at that position. It throws NullPointerException if that page has not been
     * created.
     */
    private static View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /**
     * The main screen of Penza once its routes and the first counts have come, paused once while
     * the routes were loading.
     */
    private ActivityController<MainActivity> start() throws Exception {
        // Without a stored city, the main screen hands over to settings, as the next test shows,
        // so the city is stored before the activity is built.
        chooseCity(PENZA, "Пенза");
        ActivityController<MainActivity> controller = setupPausedWhileLoading(Robolectric.buildActivity(MainActivity.class));
        // The total count header stays empty until the first count poll is shown, so a non-empty
        // text means counts have arrived.
        waitFor("counts", () -> header(controller.get(), R.id.total_count).getText().length() > 0);
        return controller;
    }

    @Test
    public void firstRunHandsOverToSettingsInANewTask() {
        // No city was stored, so setting up the main screen starts settings instead.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertStartedInNewTask(SettingsActivity.class);
        close(controller);
    }

    @Test
    public void showsTheCityRoutesInTabsWithLiveCounts() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The first child of the sliding tabs view is the strip that holds one view per tab, in
        // pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);

        // Favourites always come first, followed by one tab per transport type the city has.
        assertEquals(Arrays.asList("Избранное", "Автобусы", "Троллейбусы"), texts(tabs));
        // Compound drawable 0 is the left one: the favourites tab has no icon, and the bus tab is
        // checked against the resource its icon was created from.
        assertNull(((TextView) tabs.getChildAt(0)).getCompoundDrawables()[0]);
        assertEquals(R.drawable.ic_bus, shadowOf(((TextView) tabs.getChildAt(1)).getCompoundDrawables()[0]).getCreatedFromResId());
        // No favourites in this city: the first transport tab opens.
        assertEquals(1, pager.getCurrentItem());
        // All texts on the bus page in layout order. Route 3 shows "2/1", its two directions'
        // counts joined by a slash.
        assertEquals(Arrays.asList("1-9", "3", "2/1", "10", "12", "1/1", "40", "47", "0/1", "100", "105", "0/0", "...", "А", "1/0"),
                texts(page(activity, 1)));
        // The weather and the total with its unit both come from the same polled answer as the
        // counts.
        assertEquals("Пенза", header(activity, R.id.cityName).getText().toString());
        assertEquals("-3°C", header(activity, R.id.weather).getText().toString());
        assertEquals("10 ед.", header(activity, R.id.total_count).getText().toString());

        // Clicking a tab view moves the pager and marks that tab selected.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());

        // The first card on the bus page belongs to route 3. Its intent carries the id, number and
        // both type names.
        View route3 = page(activity, 1).findViewById(R.id.main_grid_card);
        route3.performClick();
        Intent open = nextStarted();
        assertEquals(RouteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("301", open.getStringExtra("routeId"));
        assertEquals("3", open.getStringExtra("routeNumber"));
        assertEquals("bus", open.getStringExtra("routeType"));
        assertEquals("Автобус", open.getStringExtra("routeTypeRu"));

        // A rotation keeps the loaded routes: they are there before any answer comes.
        controller.recreate();
        // Read before any new answer can arrive, so the pages and counts must have survived the
        // recreate.
        assertEquals(3, ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("2/1", controller.get().getCountOnRoute("301"));
        // Back from another screen after the rotation: the chosen tab stays.
        ViewPager turned = controller.get().findViewById(R.id.pager);
        turned.setCurrentItem(2);
        // This is the lifecycle of returning from another screen. The tab set before it must stay
        // current.
        controller.pause().stop().restart().resume();
        assertEquals(2, turned.getCurrentItem());
        close(controller);
    }

    @Test
    public void countsPairTheDirectionsOfARouteAndAFailedPollShowsQuestionMarks() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        // Entries that share an id are joined in the order they arrive: id 5 with 3 and 2 gives
        // "3/2", while id 7 alone gives "4". The total is 3 + 2 + 4 = 9.
        ModelOnRouteCountAll counts = (ModelOnRouteCountAll) activity.onAsyncTaskParseResponse("{\"status\":{\"number\":\"200\"},"
                + "\"countall\":[{\"id\":\"5\",\"on_route_count\":3},{\"id\":\"5\",\"on_route_count\":2},{\"id\":\"7\",\"on_route_count\":4}],"
                + "\"weather\":{\"temp_c\":\"0\"}}");
        assertEquals("3/2", counts.get("5"));
        assertEquals("4", counts.get("7"));
        assertEquals(9, (int) counts.getTotalCount());
        // Any status other than "200" makes the parser return null instead of a counts model.
        assertNull(activity.onAsyncTaskParseResponse("{\"status\":{\"number\":\"500\"},\"countall\":[],\"weather\":{\"temp_c\":\"0\"}}"));

        // A null result stands for a failed poll. The 600 ms idle lets the posted UI update run.
        activity.onAsyncTaskComplete(null);
        idleFor(600);
        // Route 301 had two directions, so its count becomes "?/?". The header total becomes a
        // single "?".
        assertEquals("?/?", activity.getCountOnRoute("301"));
        assertTrue(texts(page(activity, 1)).contains("?/?"));
        assertEquals("?", header(activity, R.id.total_count).getText().toString());
        close(controller);
    }

    @Test
    public void aCityTheServerRefusesEndsInAnErrorDialogThatCloses() throws Exception {
        // The server refuses city id "99", so loading ends in the error dialog instead of routes.
        chooseCity("99", "Нигде");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Favourites changed elsewhere while the dialog waits: coming back to it does not crash.
        Application.favorites.addInFavorite("3", "bus", "Автобус", "301");
        controller.pause().stop().restart().resume();
        // The negative button closes the main screen.
        answerLoadErrorDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
        close(controller);
    }

    @Test
    public void favouritesTabOpensAndRemovesTheCityRoutes() throws Exception {
        // CITY_ID already names the city start() will open when the favourite is added.
        MainActivity.CITY_ID = PENZA;
        // Arguments are the route number, type, Russian type name and route id; the intent below
        // carries the id 615 back.
        Application.favorites.addInFavorite("15", "troll", "Троллейбус", "615");
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // With a favourite in this city, the favourites tab opens first, unlike the bus tab in the
        // city without favourites.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        GridView grid = page(activity, 0).findViewById(R.id.favorites_grid);
        View cell = grid.getChildAt(0);
        assertEquals(Arrays.asList("15"), texts(grid));
        assertEquals(R.drawable.ic_troll, shadowOf(((android.widget.ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        cell.performClick();
        Intent open = nextStarted();
        assertEquals(RouteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("615", open.getStringExtra("routeId"));
        assertEquals("Троллейбус", open.getStringExtra("routeTypeRu"));

        // Long press: the context menu's "Удалить".
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Building the cell's context menu by hand stands in for a long press.
        cell.createContextMenu(menu);
        assertEquals("Удалить", menu.getItem(0).getTitle().toString());
        // Running the item removes the favourite. The grid adapter is empty right after the call.
        menu.performItemAction(menu.getItem(0), 0);
        assertFalse(Application.favorites.isFavorite("615"));
        assertEquals(0, grid.getAdapter().getCount());
        close(controller);
    }

    @Test
    public void drawerMenuOpensEachScreen() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        NavigationView top = activity.findViewById(R.id.navigation_drawer);
        NavigationView footer = activity.findViewById(R.id.navigation_drawer_footer);

        // The menu id is spelled as the resource declares it.
        top.getMenu().performIdentifierAction(R.id.nav_instuction, 0);
        Intent instruction = nextStarted();
        assertEquals(InstructionActivity.class.getName(), instruction.getComponent().getClassName());
        top.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        // The store page is opened for this app's package.
        assertEquals("market://details?id=ru.velviza.your_bus", nextStarted().getData().toString());
        top.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        footer.getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        // The contact item starts a chooser. The mail intent is wrapped in its EXTRA_INTENT, as
        // SENDTO with a mailto address.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        footer.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        close(controller);

        // The captured intent is replayed to build the instruction screen after the main screen is
        // closed.
        ActivityController<InstructionActivity> instructionScreen = Robolectric.buildActivity(InstructionActivity.class, instruction).setup();
        List<String> shown = texts(instructionScreen.get().getWindow().getDecorView());
        assertEquals("Инструкция", shown.get(0));
        assertTrue(shown.get(1).contains("избранное"));
        ((androidx.appcompat.widget.Toolbar) instructionScreen.get().findViewById(R.id.toolbar)).getChildAt(1).performClick();
        assertTrue(instructionScreen.get().isFinishing());

        ActivityController<AboutActivity> aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup();
        // On the about screen, the second text ends with the version label.
        assertTrue(texts(aboutScreen.get().getWindow().getDecorView()).get(1).endsWith("Версия 1.0"));
    }

    @Test
    public void aScreenOnTopPausesTheBannerAndLeavesOneRequestAndOneTimer() throws Exception {
        ActivityController<MainActivity> controller = start();
        AdView banner = controller.get().findViewById(R.id.adView);
        // The timer is captured before the pause so that the resume can be checked for stopping
        // it.
        Timer polling = pollingTimer(controller.get());
        controller.pause();
        // The banner follows the activity's pause and resume.
        assertTrue(banner.isPaused());
        controller.resume();
        assertFalse(banner.isPaused());
        // After resume, the timer from before the pause no longer runs, so one timer is left to
        // poll.
        assertStopped(polling);
        close(controller);
    }
}
