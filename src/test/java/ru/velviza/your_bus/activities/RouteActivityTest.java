/*
 * Robolectric tests for the route screen: its stations per direction, vehicle icons by fix age,
 * counts, favourites heart, map view and failure paths. open() stores the city, builds the
 * activity from route(), and waits until the total vehicle count has its unit. Some tests skip the
 * network and call onAsyncTaskParseResponse or onAsyncTaskComplete with hand-made answers, then
 * let posted UI work run with idleFor. The map tests reach the MapRouteFragment through the
 * activity's mMapView field. One test resets a static flag of that fragment by reflection so that
 * later tests in the same run get a map.
 */
package ru.velviza.your_bus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import ru.velviza.your_bus.AppTestCase;
import ru.velviza.your_bus.Application;
import ru.velviza.your_bus.R;
import ru.velviza.your_bus.fragments.MapRouteFragment;
import ru.velviza.your_bus.util.ServerDateParser;

/**
 * The tests read list rows by child index, so the fixed screen size keeps every station row laid
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class RouteActivityTest extends AppTestCase {

    /**
     * Builds the intent the main screen sends for a bus route. Only the id and number vary.
     */
    private static Intent route(String id, String number) {
        return new Intent(context(), RouteActivity.class).putExtra("routeId", id).putExtra("routeNumber", number)
                .putExtra("routeType", "bus").putExtra("routeTypeRu", "Автобус");
    }

    /**
     * Returns the shown text of the TextView with that id.
     */
    private static String text(RouteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The route screen once the route and the first vehicle positions have come, paused once while
     * the route was loading.
     */
    private ActivityController<RouteActivity> open(String id, String number) throws Exception {
        chooseCity(PENZA, "Пенза");
        // The stored choice and the static CITY_ID both name the city; favourites are checked
        // while it is current.
        MainActivity.CITY_ID = PENZA;
        ActivityController<RouteActivity> controller = setupPausedWhileLoading(Robolectric.buildActivity(RouteActivity.class, route(id, number)));
        // The total gets its "ед." unit only once the first vehicle positions are shown.
        waitFor("positions", () -> text(controller.get(), R.id.total_count).endsWith("ед."));
        return controller;
    }

    /**
     * The page of the given direction is found by its pager tag. Station indexes are list child
     * indexes, so they only reach laid-out rows.
     */
    private static View row(RouteActivity activity, int direction, int station) {
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + direction).getView();
        return ((ListView) page.findViewById(R.id.stationListView)).getChildAt(station);
    }

    /**
     * Gives the resource id the row's icon drawable was created from, so icons can be compared by
     * resource.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Menu menu(RouteActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void showsTheRouteStationsAndWhereItsVehiclesAre() throws Exception {
        ActivityController<RouteActivity> controller = open("301", "3");
        RouteActivity activity = controller.get();

        // The title is the Russian type name followed by the route number.
        assertEquals("Автобус 3", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("Прямое", "Обратное"), texts(activity.findViewById(R.id.sliding_tabs)));
        assertEquals("Пенза", text(activity, R.id.cityName));
        assertEquals("-3°C", text(activity, R.id.weather));
        assertEquals("Вокзал — Арбеково", text(activity, R.id.descriptionForward));
        assertEquals("Первый: 05:30 / Последний: 22:40", text(activity, R.id.jobTimeForward));
        assertEquals("Арбеково — Вокзал", text(activity, R.id.descriptionBackward));
        assertEquals("Первый: 06:00 / Последний: 23:10", text(activity, R.id.jobTimeBackward));
        // Three vehicles in all: two on the forward line and one on the backward line.
        assertEquals("3 ед.", text(activity, R.id.total_count));

        // Forward: a fresh fix at "Площадь Ленина", a 2 minutes old one past "Московская".
        assertEquals(Arrays.asList("Вокзал", "Площадь Ленина", "Московская", "2512м.", "Арбеково"),
                texts(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView()));
        // A station with no vehicle keeps the plain station icon.
        assertEquals(R.drawable.ic_station, icon(row(activity, 0, 0), R.id.iconOnStation));
        // A vehicle standing at a station replaces that station's icon and hides the distance
        // block.
        assertEquals(R.drawable.ic_baloon, icon(row(activity, 0, 1), R.id.iconOnStation));
        assertEquals(View.GONE, row(activity, 0, 1).findViewById(R.id.layoutDistanceStation).getVisibility());
        // A two-minute-old fix falls in the 90–149 s band, which gives the medium-freshness
        // balloon.
        assertEquals(R.drawable.ic_baloon_medium_freshness, icon(row(activity, 0, 2), R.id.iconNoneStation));
        // Backward: an old fix just past "Арбеково".
        assertEquals(R.drawable.ic_baloon_low_freshness, icon(row(activity, 1, 0), R.id.iconNoneStation));

        // Such a screen again once the route is there: the old polling timer stops.
        Timer polling = pollingTimer(activity);
        // The route is already loaded, so the resume must not leave the earlier timer polling next
        // to a new one.
        controller.pause().resume();
        assertStopped(polling);

        // A rotation keeps the route: it is there before any answer comes.
        controller.recreate();
        // Read right after recreate, before any answer, so the route data must have been kept.
        assertEquals("Вокзал — Арбеково", text(controller.get(), R.id.descriptionForward));
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.pager)).getAdapter().getCount());
        close(controller);
    }

    @Test
    public void aVehicleAtAStationAndOneBeyondItShowBoth() throws Exception {
        ActivityController<RouteActivity> controller = open("312", "12");
        RouteActivity activity = controller.get();
        // The same pattern and locale as the server dates, so "now" parses back as a fresh fix.
        SimpleDateFormat format = new SimpleDateFormat(ServerDateParser.FORMAT, Locale.US);
        String now = format.format(new Date());
        // %d is the distance to the next station, %s the vehicle uid and the last %d the
        // on_station flag.
        String vehicle = "{\"latitude\":53.15,\"longitude\":45.04,\"dst_next_st\":%d,\"station_id\":1,\"station_index\":0,"
                + "\"speed\":0,\"bus_uid\":\"%s\",\"ramp\":0,\"on_station\":%d,\"azimuth\":0,\"upd_time\":\"" + now + "\"}";
        // Both vehicles are on the forward line at station index 0: "a" stands at the station, "b"
        // has left it with 347 m to go. The backward list is empty.
        Object positions = activity.onAsyncTaskParseResponse("{\"status\":{\"number\":\"200\"},\"time\":\"" + now + "\",\"position\":[["
                + String.format(vehicle, 0, "a", 1) + "," + String.format(vehicle, 347, "b", 0) + "],[]]}");
        activity.onAsyncTaskComplete(positions);
        // Runs the posted list update before the rows are read.
        idleFor(100);

        View first = row(activity, 0, 0);
        // One row shows both vehicles: the at-station balloon and the between-stations balloon
        // with its distance.
        assertEquals(R.drawable.ic_baloon, icon(first, R.id.iconOnStation));
        assertEquals(R.drawable.ic_baloon, icon(first, R.id.iconNoneStation));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layoutIconNoneStation).getVisibility());
        assertEquals("347м.", texts(first).get(1));
        // Two vehicles are counted, one per fix sent.
        assertEquals("2 ед.", text(activity, R.id.total_count));
        close(controller);
    }

    @Test
    public void iconsTellHowFreshAFixIs() {
        // get() only creates the activity without lifecycle calls, which is enough for the date
        // comparison.
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class, route("301", "3")).get();
        Date now = new Date();
        // The current time is passed first and the fix time second. Under 90 s is fresh, 90–149 s
        // is medium, and 150 s or more is low; both sides of each edge are checked.
        assertEquals(R.drawable.ic_baloon, activity.getStatusImageByDates(now, new Date(now.getTime() - 89_000)));
        assertEquals(R.drawable.ic_baloon_medium_freshness, activity.getStatusImageByDates(now, new Date(now.getTime() - 90_000)));
        assertEquals(R.drawable.ic_baloon_medium_freshness, activity.getStatusImageByDates(now, new Date(now.getTime() - 149_000)));
        assertEquals(R.drawable.ic_baloon_low_freshness, activity.getStatusImageByDates(now, new Date(now.getTime() - 150_000)));
    }

    @Test
    public void anUnknownRouteEndsInAnErrorDialogThatCloses() throws Exception {
        // Route "999" is unknown, so loading ends in the error dialog.
        ActivityController<RouteActivity> controller = Robolectric.buildActivity(RouteActivity.class, route("999", "99")).setup();
        answerLoadErrorDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
        close(controller);
    }

    @Test
    public void aFailedPollShowsASnackbar() throws Exception {
        ActivityController<RouteActivity> controller = open("301", "3");
        // A null result stands for a failed poll. idleFor(0) runs the posted snackbar so its text
        // shows in the window.
        controller.get().onAsyncTaskComplete(null);
        idleFor(0);
        assertTrue(texts(controller.get().getWindow().getDecorView()).contains("Ошибка при обновлении. Возможно, проблемы с интернетом."));
        close(controller);
    }

    @Test
    public void heartAddsAndRemovesTheRouteFromFavourites() throws Exception {
        ActivityController<RouteActivity> controller = open("301", "3");
        Menu menu = menu(controller.get());
        MenuItem heart = menu.findItem(R.id.action_favorite);

        // Each press flips the favourite state, and the item title switches to match.
        menu.performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(Application.favorites.isFavorite("301"));
        assertEquals("Удалить из избранного", heart.getTitle().toString());
        menu.performIdentifierAction(R.id.action_favorite, 0);
        assertFalse(Application.favorites.isFavorite("301"));
        assertEquals("Добавить в избранное", heart.getTitle().toString());

        // Nine routes of this city are the most.
        for (int i = 1; i <= 9; i++)
            Application.favorites.addInFavorite(Integer.toString(i), "bus", "Автобус", "9" + i);
        // Ten favourites are one too many for this city, so the route is not added and a toast
        // explains why.
        menu.performIdentifierAction(R.id.action_favorite, 0);
        assertFalse(Application.favorites.isFavorite("301"));
        assertEquals("В избранное нельзя добавить больше 9 маршрутов", ShadowToast.getTextOfLatestToast());
        close(controller);
    }

    @Test
    public void aFavouriteWhoseRouteIdChangedIsKeptUnderTheNewId() throws Exception {
        MainActivity.CITY_ID = PENZA;
        // The favourite is stored under the old id 300.
        Application.favorites.addInFavorite("3", "bus", "Автобус", "300");
        ActivityController<RouteActivity> controller = open("300", "3");
        // The route loaded for number 3 has id 301, and the favourite is moved to that id.
        assertFalse(Application.favorites.isFavorite("300"));
        assertTrue(Application.favorites.isFavorite("301"));
        close(controller);
    }

    @Test
    public void mapShowsTheRouteLinesAndVehiclesAndGoesBackToTheList() throws Exception {
        ActivityController<RouteActivity> controller = open("301", "3");
        RouteActivity activity = controller.get();
        Menu menu = menu(activity);

        // The same item toggles between map and list, and its title names the view it will switch
        // to.
        menu.performIdentifierAction(R.id.action_map, 0);
        // The map arrives asynchronously, so the test waits for the fragment and its map.
        waitFor("map", () -> activity.mMapView != null && activity.mMapView.getMap() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragMap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals("Показать список", menu.findItem(R.id.action_map).getTitle().toString());
        GoogleMap map = activity.mMapView.getMap();
        // There is one line per direction. The forward line has a point for each of its four
        // stations.
        assertEquals(2, map.getPolylines().size());
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        // The middle point of the first line: "Московская".
        assertEquals(53.2008, map.getCameraTarget().latitude, 1e-9);
        assertEquals(10f, map.getZoom(), 0f);
        // There is one marker per vehicle. The first marker is turned by its azimuth.
        assertEquals(3, map.getMarkers().size());
        assertTrue(map.getMarkers().get(0).getRotation() > 0f);

        // Each button changes the zoom by one step: 10 + 1 = 11, then 11 − 2 = 9.
        activity.findViewById(R.id.mapPlusButton).performClick();
        assertEquals(11f, map.getZoom(), 0f);
        activity.findViewById(R.id.mapMinusButton).performClick();
        activity.findViewById(R.id.mapMinusButton).performClick();
        assertEquals(9f, map.getZoom(), 0f);

        menu.performIdentifierAction(R.id.action_map, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.fragMap).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
        assertEquals("Показать карту", menu.findItem(R.id.action_map).getTitle().toString());
        close(controller);
    }

    @Test
    public void withoutAMapTheListComesBackWithASnackbar() throws Exception {
        ActivityController<RouteActivity> controller = open("301", "3");
        RouteActivity activity = controller.get();
        menu(activity).performIdentifierAction(R.id.action_map, 0);
        waitFor("map", () -> activity.mMapView != null && activity.mMapView.getMap() != null);
        MapRouteFragment fragment = activity.mMapView;
        try {
            // A null map stands for Google services being unavailable. The screen falls back to
            // the list and posts a snackbar.
            fragment.onMapReady(null);
            idleFor(0);
            List<String> shown = texts(activity.getWindow().getDecorView());
            assertTrue(shown.contains("Не могу открыть карту. Возможно у вас нет Google Services"));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.fragMap).getVisibility());
        } finally {
            // The flag is static: later screens of this test run have a map again.
            java.lang.reflect.Field available = MapRouteFragment.class.getDeclaredField("mIsMapAvailable");
            available.setAccessible(true);
            // The field is static, so null stands in for the instance.
            available.set(null, true);
            close(controller);
        }
    }
}
