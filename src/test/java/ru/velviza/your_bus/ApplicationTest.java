/*
 * Checks what the Application does on start: the metrics library is activated and saved favourites
 * are loaded into the static list. It also checks that the rate prompt appears only when both the
 * launch threshold and the day threshold are met.
 */
package ru.velviza.your_bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.velviza.your_bus.models.Favorites.ModelFavorite;
import ru.velviza.your_bus.models.Favorites.ModelFavorites;
import ru.velviza.your_bus.utilities.RateMeHelper;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest extends AppTestCase {

    @Test
    public void startActivatesMetricsLoadsFavouritesAndConfiguresTheRatePrompt() {
        ModelFavorites saved = new ModelFavorites(context());
        saved.add(new ModelFavorite("15", "troll", "Троллейбус", "615"));
        saved.save();

        // rateState restarts the Application, so the favourite just saved is read back and the
        // counters become 3 launches with an install date 4 days ago.
        rateState(3, 4, 0);
        assertTrue(YandexMetrica.isActivated());
        assertEquals(1, Application.favorites.size());
        assertEquals("615", Application.favorites.get(0).getId());
        // 3 days and 3 launches, both needed.
        assertTrue(RateMeHelper.shouldShow());
        // Each restart re-reads the counters. Two launches fail the launch rule despite 4 days,
        // and 2 days fail the day rule despite 3 launches.
        rateState(2, 4, 0);
        assertFalse(RateMeHelper.shouldShow());
        rateState(3, 2, 0);
        assertFalse(RateMeHelper.shouldShow());
    }
}
