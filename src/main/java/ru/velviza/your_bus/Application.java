/*
 * Application startup: activates YandexMetrica with activity auto-tracking, sets up the
 * rate-prompt helper, then loads the favourites model into a static field before any activity is
 * created.
 */
package ru.velviza.your_bus;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import ru.velviza.your_bus.models.Favorites.ModelFavorites;
import ru.velviza.your_bus.utilities.RateMeHelper;

public class Application extends android.app.Application {

    /**
     * Set once in onCreate and read elsewhere through the class; it stays null until that call has
     * run.
     */
    public static ModelFavorites favorites;

    @Override
    public void onCreate() {
        super.onCreate();

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        RateMeHelper.init(new RateMeHelper.Config(3, 3, true), getApplicationContext());

        favorites = ModelFavorites.load(getApplicationContext());
    }
}
