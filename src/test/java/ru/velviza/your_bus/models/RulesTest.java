/*
 * Runs under Robolectric with the setup from AppTestCase and checks four rules of the app's models
 * and helpers. The first two tests build their own inputs: how a route list sorts numbers into
 * groups and refuses additions once locked, and when a job time yields text. The last two work
 * through static state: the rate prompt through RateMeHelper, and favourites through the shared
 * Application.favorites and MainActivity.CITY_ID, using rateState, PENZA and context() from
 * AppTestCase.
 */
package ru.velviza.your_bus.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.velviza.your_bus.AppTestCase;
import ru.velviza.your_bus.Application;
import ru.velviza.your_bus.activities.AboutActivity;
import ru.velviza.your_bus.activities.MainActivity;
import ru.velviza.your_bus.models.Favorites.ModelFavorite;
import ru.velviza.your_bus.models.Favorites.ModelFavorites;
import ru.velviza.your_bus.models.route.ModelJobTime;
import ru.velviza.your_bus.models.route_all.ModelRoute;
import ru.velviza.your_bus.models.route_all.ModelRoutes;
import ru.velviza.your_bus.models.route_all.ModelTransportDesc;
import ru.velviza.your_bus.utilities.RateMeHelper;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestCase {

    @Test
    public void routesAreGroupedByTheirLeadingNumberInFirstSeenOrder() {
        ModelRoutes routes = new ModelRoutes(new ModelTransportDesc("bus", "Автобус", "Автобусы"));
        // "А" is a letter with no leading digit. "57A" and "12" open their own groups after 7 has
        // opened the single-digit one.
        for (String number : new String[] {"7", "57A", "А", "3", "12"})
            routes.add(new ModelRoute(number, number, "", "0"));
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < routes.getGroupCount(); i++) keys.add(routes.getGroupKey(i));
        // Groups come in the order they were first seen: 7 opens "1-9", 57A opens "50", А opens
        // "...", 12 opens "10". The later 3 joins "1-9" and opens nothing.
        assertEquals(Arrays.asList("1-9", "50", "...", "10"), keys);
        // Inside a group, routes keep the order they were added, so 3 comes after 7 and is not
        // sorted ahead of it.
        assertEquals("3", routes.get(0).get(1).getNumber());

        routes.lock();
        // Once locked, add reports false, and the next line checks that the route was not stored.
        assertFalse(routes.add(new ModelRoute("8", "8", "", "0")));
        assertEquals(2, routes.get(0).size());
    }

    @Test
    public void jobTimeGivesTextOnlyForACompletePair() {
        // The second entry holds a single time with no pair.
        ModelJobTime time = ModelJobTime.parse("05:30,22:40;06:00", 2);
        assertEquals("Первый: 05:30 / Последний: 22:40", time.format(0));
        assertNull(time.format(1));
    }

    @Test
    public void ratePromptThresholdsGrowAfterEachLaterAndOptOutEndsIt() {
        // One "later": 6 days and 4 launches.
        rateState(4, 7, 1);
        assertTrue(RateMeHelper.shouldShow());
        rateState(3, 7, 1);
        assertFalse(RateMeHelper.shouldShow());
        // Each failing case lowers one value from the passing case on the line above: 4 to 3, or 7
        // to 5. Either change falls under one of the two thresholds named above.
        rateState(4, 5, 1);
        assertFalse(RateMeHelper.shouldShow());
        // Many: at most 15 days and 10 launches.
        rateState(10, 15, 9);
        assertTrue(RateMeHelper.shouldShow());

        RateMeHelper.goToPlayStore(Robolectric.buildActivity(AboutActivity.class).setup().get());
        // After the store is opened, the prompt stays off, even though the counts from the case
        // above still qualify.
        assertFalse(RateMeHelper.shouldShow());
    }

    @Test
    public void favouritesKeepNinePerCitySortedByTypeThenNumberAndSurviveARestart() {
        ModelFavorites favorites = Application.favorites;
        // A tram in another city is stored first. The cap of nine then applies to PENZA alone,
        // which still takes nine entries.
        MainActivity.CITY_ID = "63";
        favorites.addInFavorite("1", "tram", "Трамвай", "801");
        MainActivity.CITY_ID = PENZA;
        for (String number : new String[] {"10", "2", "А", "1"})
            favorites.addInFavorite(number, "bus", "Автобус", "b" + number);
        for (String number : new String[] {"7", "15", "3", "9"})
            favorites.addInFavorite(number, "troll", "Троллейбус", "t" + number);
        // Four buses plus four trolleybuses make eight, so this ninth entry fits. The bus on the
        // next line would be a tenth and is refused with the toast.
        assertTrue(favorites.addInFavorite("8", "troll", "Троллейбус", "t8"));
        assertFalse(favorites.addInFavorite("5", "bus", "Автобус", "b5"));
        assertEquals("В избранное нельзя добавить больше 9 маршрутов", ShadowToast.getTextOfLatestToast());

        List<String> order = new ArrayList<>();
        // Reading favourites back through load stands for a restart. The list it gives holds the
        // other city's tram as well, ten entries in all.
        for (ModelFavorite favorite : ModelFavorites.load(context())) order.add(favorite.getTypeRu() + " " + favorite.getNumber());
        // Type names sort alphabetically, and Трамвай comes before Троллейбус. Numbers sort by
        // value (1, 2, 10), and a letter comes after all numbers.
        assertEquals(Arrays.asList("Автобус 1", "Автобус 2", "Автобус 10", "Автобус А", "Трамвай 1",
                "Троллейбус 3", "Троллейбус 7", "Троллейбус 8", "Троллейбус 9", "Троллейбус 15"), order);
    }
}
