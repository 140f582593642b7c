/*
 * The activity fetches a city's transport types with their routes once and shows them as ViewPager
 * tabs after a Favorites tab. It then polls per-route vehicle counts, which pages read through
 * getCountOnRoute. The flag mFirstLoad picks both the parser in onAsyncTaskParseResponse and the
 * branch in onAsyncTaskComplete, so the route list and the counts share one callback path.
 * onResume decides between the first load and the count timer, and onStop cancels both. Routes,
 * counts and the flag survive recreation through onSaveInstanceState, and the next resume rebuilds
 * the adapter from them.
 */
package ru.velviza.your_bus.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.velviza.your_bus.Application;
import ru.velviza.your_bus.R;
import ru.velviza.your_bus.RateMe.RateMe;
import ru.velviza.your_bus.client.ApiClientTimer;
import ru.velviza.your_bus.client.AsyncApiClient;
import ru.velviza.your_bus.client.AsyncApiClientCallback;
import ru.velviza.your_bus.components.RateMeView;
import ru.velviza.your_bus.fragments.mainActivity.FavoritesMainFragment;
import ru.velviza.your_bus.fragments.mainActivity.MainActivityBaseFragment;
import ru.velviza.your_bus.fragments.mainActivity.RoutesListMainFragment;
import ru.velviza.your_bus.models.countall.ModelOnRouteCountAll;
import ru.velviza.your_bus.models.route_all.ModelRoute;
import ru.velviza.your_bus.models.route_all.ModelRoutes;
import ru.velviza.your_bus.models.route_all.ModelTransportDesc;
import ru.velviza.your_bus.util.SerializableHolder;
import ru.velviza.your_bus.utilities.RateMeHelper;
import ru.velviza.your_bus.utilities.email.EmailSender;
import ru.velviza.your_bus.view.SlidingTabLayout;

/**
 * As the AsyncApiClientCallback, onAsyncTaskBeforeStart shows the progress bar,
 * onAsyncTaskParseResponse turns response text into a model or null, and onAsyncTaskComplete
 * applies it.
 */
public class MainActivity extends BaseActivity implements AsyncApiClientCallback {

    /**
     * Favorites always sits at pager position 0, so transport type n of allTransport is shown at
     * position n + 1.
     */
    private static final int FAVORITE_INDEX = 0;

    /**
     * getCount and the titles read allTransport directly, so after allTransport is replaced a new
     * adapter must be set through SetAdapter.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter{


        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == FAVORITE_INDEX) {
                return FavoritesMainFragment.newInstance();
            } else {
                // Position 3, for example, opens the route list for allTransport index 2.
                return RoutesListMainFragment.newInstance(position-1);
            }
        }

        @Override
        public CharSequence getPageTitle(int position){
            if(position == FAVORITE_INDEX) {
                return "Избранное";
            } else {
                // The tab title is the transport type's multiple_name from the server, with the
                // same offset of one.
                return allTransport.get(position - 1).getDesc().getMultipleName();
            }
        }

        // считается по кол-ву транспорта + Избранное
        @Override
        public int getCount() {
            return allTransport.size() + 1;
        }

        /**
         * Rebuilds the tag FragmentPagerAdapter gives each page it adds, made of the pager view id
         * and the position, so created pages can be found again without keeping references.
         */
        private String getFragmentTag(int position) {
            return "android:switcher:" + R.id.pager + ":" + position;
        }

        /**
         * Returns null for a page that has not been created yet, so every caller checks for null.
         */
        public Fragment get(int position) {
            return getSupportFragmentManager().findFragmentByTag(getFragmentTag(position));
        }
    }
    // дурацкие обвязки для сайдбара
    class SidebarMenuSelected implements NavigationView.OnNavigationItemSelectedListener
    {

        @Override
        public boolean onNavigationItemSelected(MenuItem item)
        {
            // Every branch returns true, including unknown ids, so each tap counts as handled.
            switch (item.getItemId())
            {
                case R.id.nav_instuction:
                {
                    Intent myIntent = new Intent(MainActivity.this, InstructionActivity.class);
                    startActivity(myIntent);
                }
                return true;
                case R.id.nav_rate_app:
                {
                    // Besides opening the store page, the tap is reported as a RateApp metrics
                    // event with action rate_menu.
                    RateMeHelper.goToPlayStore(MainActivity.this);
                    Map<String, Object> params = new HashMap<>();
                    params.put("action", "rate_menu");
                    YandexMetrica.reportEvent("RateApp", params);
                }
                return true;
                case R.id.nav_settings:
                {
                    Intent myIntent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(myIntent);
                }
                return true;
                case R.id.nav_contact_us:
                    EmailSender.OpenEmailActivity(MainActivity.this);
                    return true;
                case R.id.nav_about_us:
                {
                    Intent myIntent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(myIntent);
                }
                return true;
                default:
                    return true;
            }
        }
    }

    // count, код ниже отвечает за переодический запрос транспорта на маршруте
    static int UPDATE_TIME = -1;
    /**
     * Static, so it keeps its value across instances in the process; onResume compares it with the
     * stored CityId to notice a change of city.
     */
    public static String CITY_ID="-1";
    /**
     * Written by parseCount from weather.temp_c and shown in the drawer header only after a
     * successful count response.
     */
    public static String mWeather = ":)";
    private static final String APP_PREFERENCES = "appSettings";
    /**
     * The %s is filled with CITY_ID in onResume, giving the URL that the count timer polls.
     */
    private static final String UPDATE_URL_FMT = "/api/v0/route/countallapp?cid=%s";

    private String mCityName ="";

    // текст под погоду
    private TextView mTextCity;

    private SharedPreferences mSettings;
    // погода
    private TextView mTextWeather;
    private TextView mTextTotalCount;
    private ActionBarDrawerToggle mDrawerToggle;
    // маленькая анимация то тулбара ;)
    @BindView(R.id.MainLayout) DrawerLayout mDrawerLayout;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    // вкладки для транспорта
    @BindView(R.id.sliding_tabs) SlidingTabLayout mSlidingTabLayout;

    // это нужно, что бы не запрашивать сразу при создании, быстрее загрузится интерфейс
    // если первый не грузится, то еще раз попытаемся загрузить
    private boolean mFirstLoad = true;

    // набый транспота и количество кто едет
    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Maps route id to the text shown for it, such as "5/2", the placeholder "-/-" before the
     * first count, or "?/?" after a failed refresh.
     */
    public ModelOnRouteCountAll countAll;
    /**
     * One ModelRoutes per transport type, in server order; it is replaced as a whole by the first
     * load or by restored state.
     */
    private ArrayList<ModelRoutes>  allTransport = new ArrayList<>();

    @BindView(R.id.pager)
    ViewPager pager;


    /**
     * True only for an instance restored from saved state; onResume then rebuilds the adapter once
     * and clears the flag.
     */
    private boolean mIsRecreated;

    private RateMe mRateMe;

    @BindView(R.id.rateLayout)
    RateMeView rateView;

    @BindView(R.id.adView)
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsMain(true);
        setContentView(R.layout.activity_main);
        // Binding looks up views in the window, so it must come after setContentView.
        ButterKnife.bind(this,this);


        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // TODO: для того что бы при обновлении сбросить избранное
        if(mSettings.contains("CityId") && !mSettings.getBoolean("ReUpdateCityId", false)) {
            // Without the ReUpdateCityId flag, the stored city and all favorites are dropped, so
            // the next onResume finds no CityId and opens settings.
            SharedPreferences.Editor editor = mSettings.edit();
            editor.remove("CityId");
            editor.apply();
            Application.favorites.removeAll();
        }

        // Restoring also brings back mFirstLoad, so a stop during the first load saves true and
        // the route request runs again on resume.
        mIsRecreated = savedInstanceState!=null;

        if(savedInstanceState!=null){
            mFirstLoad = savedInstanceState.getBoolean("mFirstLoad", true);
            // Both models are unwrapped from SerializableHolder with unchecked casts matching what
            // onSaveInstanceState put in.
            allTransport = (ArrayList<ModelRoutes>)((SerializableHolder) savedInstanceState.getSerializable("allTransport")).get();
            countAll = (ModelOnRouteCountAll)((SerializableHolder) savedInstanceState.getSerializable("countAll")).get();
        }

        initView();

        initDrawer();

        // The completion listener is empty, and the banner request below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initView() {
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));
        mToolbar.setTitle("Твой Автобус");
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar);
        // mProgressBar is shown and hidden by the async callbacks, so it must be found before any
        // request starts.
        mProgressBar = findViewById(R.id.progressBar);

        initSidebar();
    }

    // пока только обработчики тыкания
    private void initSidebar() {
        // The top and footer navigation views share one listener, so menu ids from both are
        // handled by the same switch.
        NavigationView sidebar_t = findViewById(R.id.navigation_drawer);
        NavigationView sidebar_b = findViewById(R.id.navigation_drawer_footer);

        // The header holds the city name, weather and total count views, filled in onResume and
        // onAsyncTaskComplete.
        View headerView = sidebar_t.getHeaderView(0);

        mTextCity = headerView.findViewById(R.id.cityName);
        mTextWeather = headerView.findViewById(R.id.weather);
        mTextTotalCount = headerView.findViewById(R.id.total_count);

        MainActivity.SidebarMenuSelected nav_selected = new MainActivity.SidebarMenuSelected();
        sidebar_t.setNavigationItemSelectedListener(nav_selected);
        sidebar_b.setNavigationItemSelectedListener(nav_selected);
    }

    private void initDrawer() {

        // The open and close overrides only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close){

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mIsRecreated){
            // With allTransport restored, the pager can be rebuilt without a new route request.
            SetAdapter();
            mIsRecreated = false;
        }

        // With no city stored, settings opens in a fresh task and the method returns before any
        // request, timer or ad call.
        if (!mSettings.contains("CityId")) {
            Intent myIntent = new Intent(this, SettingsActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
            return;
        } else if(!CITY_ID.equals(mSettings.getString("CityId", ""))){
            // A different city forces the route list to load again for the new CITY_ID.
            CITY_ID = mSettings.getString("CityId", "");
            mFirstLoad = true;
        }

        mCityName = mSettings.getString("CityNameRU", "");
        mTextCity.setText(mCityName);

        // The stored setting is in seconds; the default of 10 gives 10000 ms.
        UPDATE_TIME = 1000 * mSettings.getInt("UpdateTime", 10);
        // Recomputed on each resume so the timer polls the current city.
        mUpdateUrl = String.format(UPDATE_URL_FMT, CITY_ID);

        if(RateMeHelper.shouldShow()) {
            // The first prompt text is shown while the prompt has not been postponed, the second
            // after it has.
            if(RateMeHelper.LaterTimes() == 0){
                rateView.setInfo1();
            } else {
                rateView.setInfo2();
            }
            rateView.show();
        }



        // The first load returns early, skipping the timer, the favorites refresh and the ad
        // resume; onAsyncTaskComplete starts the timer once routes are parsed.
        if(mFirstLoad) {
            setupFirstLoadTimer();
            return;
        } else {
            if(pagerAdapter != null){
                // The cast expects every page, Favorites included, to extend
                // MainActivityBaseFragment.
                MainActivityBaseFragment fr = (MainActivityBaseFragment)(pagerAdapter.get(pager.getCurrentItem()));
                if(fr != null){
                    fr.updateData();
                }
            }
        }

        // onStop cancelled the timer, so each later resume starts a new one.
        setupUpdateTimer();

        // The Favorites page is refreshed only when favorites changed since the last reset, and
        // the change mark is then cleared.
        if(Application.favorites.isChanged() && pagerAdapter != null){
            MainActivityBaseFragment fr = (MainActivityBaseFragment)(pagerAdapter.get(FAVORITE_INDEX));
            if(fr != null){
                fr.updateData();
            }
            Application.favorites.resetIsChanged();
        }

        if(mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if(mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toolbar toggle match whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling both keeps responses from arriving while stopped; onResume starts whichever
        // one mFirstLoad calls for.
        killFirstLoadClient();
        killUpdateTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both models go in wrapped in SerializableHolder, which onCreate unwraps.
        outState.putSerializable("allTransport", new SerializableHolder(allTransport));
        outState.putSerializable("countAll", new SerializableHolder(countAll));
        outState.putBoolean("mFirstLoad", mFirstLoad);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK closes the activity, whatever the request code.
        if(resultCode != Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    // обработка ответа, обычного
    private Object parseRoutes(String data) {
        // Expects status.number "200" and a data array of transport objects, each with desc.type,
        // desc.name, desc.multiple_name and routes of id, number, description and circular. Any
        // missing key, bad JSON or other status returns null, which onAsyncTaskComplete treats as
        // a failed load.
        ArrayList<ModelRoutes> tmpRoutes = new ArrayList<ModelRoutes>();
        JSONArray array;
        try {
            JSONObject json  = new JSONObject(data);

            String statusNumber = json.getJSONObject("status").getString("number");

            // Throwing here lets the catch below turn a bad status into null as well.
            if (!"200".equals(statusNumber)) {
                throw new IllegalArgumentException(String.format("Некорректный код статуса при получении списка маршрутов: %s вместо 200.", statusNumber));
            }

            array = json.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject transportObj = array.getJSONObject(i);
                JSONObject desc = transportObj.getJSONObject("desc");
                JSONArray all_r = transportObj.getJSONArray("routes");
                ModelTransportDesc md = new ModelTransportDesc(desc.getString("type"),
                        desc.getString("name"), desc.getString("multiple_name"));
                ModelRoutes cr = new ModelRoutes(md);

                for (int j = 0; j < all_r.length(); j++) {
                    JSONObject route = all_r.getJSONObject(j);
                    cr.add(new ModelRoute(route.getString("id"),
                                          route.getString("number"),
                                          route.getString("description"),
                                          route.getString("circular")));
                }
                cr.lock();
                tmpRoutes.add(cr);
            }
        } catch(Exception exc) {
            return null;
        }

        return tmpRoutes;
    }

    // обработчик тех, кто едт в данный момент

    private Object parseCount(String data) {
        // Expects status.number "200", a countall array of id and on_route_count entries, and
        // weather.temp_c. A missing weather object also yields null even when the counts parsed.
        ModelOnRouteCountAll tmpAll = new ModelOnRouteCountAll();
        JSONArray array;
        Integer total_count = 0;
        try {
            JSONObject json  = new JSONObject(data);

            String statusNumber = json.getJSONObject("status").getString("number");

            if (!"200".equals(statusNumber)) {
                throw new IllegalArgumentException(String.format("Некорректный код статуса при получении числа транспорта на маршруте: %s вместо 200.", statusNumber));
            }

            array = json.getJSONArray("countall");
            int len = array.length();
            for(int i = 0; i < len; i++){
                String countFormat = "%d";
                JSONObject obj = array.getJSONObject(i);
                String tmpId = obj.getString("id");

                Integer vtmp = obj.getInt("on_route_count");
                total_count += vtmp;
                // Only the next entry is compared, so the two entries of one route merge only when
                // they are adjacent.
                int j = i + 1;
                if(j < len){
                    // TODO: проверить на ошибку приведения в борд-каст
                    JSONObject objNext = array.getJSONObject(j);
                    if(tmpId.equals(objNext.getString("id"))) {
                        countFormat = "%d/%d";
                        vtmp = objNext.getInt("on_route_count");
                        total_count += vtmp;
                        // парная запись уже учтена, пропускаем её
                        i = j;
                    } else{
                        vtmp = 0;
                    }
                }
                // For an unpaired entry the format is still "%d", so the extra vtmp argument is
                // ignored and only the first count is printed.
                tmpAll.put(tmpId, String.format(countFormat, obj.getInt("on_route_count"), vtmp) );
            }

            JSONObject weather = json.getJSONObject("weather");

            tmpAll.setTotalCount(total_count);
            MainActivity.mWeather = weather.getString("temp_c");

        } catch(Exception exc) {
            return null;
        }

        return tmpAll;
    }

    @Override
    public Object onAsyncTaskParseResponse(String data) {
        // Timer requests start only after mFirstLoad is false, so a response is parsed as routes
        // only during the first load.
        if(mFirstLoad) {
            return parseRoutes(data);
        }

        return parseCount(data);
    }

    // получим маршруты, но еще не заполним их количеством
    private void initializeCount(String val){
        // Sets every known route id to the given placeholder, replacing any earlier counts.
        countAll = new ModelOnRouteCountAll();
        for(ModelRoutes r : allTransport) {
            Iterator<ArrayList<ModelRoute>> it = r.iterator();
            while(it.hasNext()){
                for(ModelRoute m : it.next()){
                    countAll.put(m.getId(), val);
                }
            }
        }
    }


    @Override
    public void onAsyncTaskComplete(Object object) {
        if(mFirstLoad) { // первая загрузка
            mProgressBar.setVisibility(View.INVISIBLE);
            // Cleared before the result is checked, so from here on responses are parsed as counts
            // whatever the outcome.
            mFirstLoad = false;

            if(object == null) { // не удачно
                // A dialog is not shown for an activity that is already finishing; its only button
                // closes the activity.
                if(!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Ошибка!")
                            .setMessage("Не могу получить данные от сервера. Возможно, проблемы с интернетом.")
                            .setCancelable(false)
                            .setNegativeButton("ОК",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                return;
            }

            allTransport = (ArrayList<ModelRoutes>)object;
            // Every route shows "-/-" until the first count arrives.
            initializeCount("-/-");

            SetAdapter();

            // The pager fades from invisible to fully opaque over 1250 ms.
            ObjectAnimator animation = ObjectAnimator.ofFloat(pager, "alpha", 0f, 1f);
            animation.setDuration(1250);
            animation.start();

            // Cleared so killFirstLoadClient does not cancel the finished request.
            mFirstLoadClient = null;

            // Polling starts only now, with the URL and interval set in onResume.
            setupUpdateTimer();
        } else {
            // TIMER!!!
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // The progress bar after a count response is hidden after a 500 ms delay
                    // through mHandler.
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }, 500);
            // On failure every route shows "?/?" and the total "?", while the weather keeps its
            // last text.
            if(object == null) {
                // все обнулим
                initializeCount("?/?");
                updateCount(false);
                mTextTotalCount.setText("?");
            } else {
                countAll = (ModelOnRouteCountAll)object;
                updateCount(true);
                // A total of 11, for example, is shown as "11 ед.".
                mTextTotalCount.setText(countAll.getTotalCount().toString() + " ед.");
                mTextWeather.setText(mWeather);
            }
        }
    }

    @Override
    public void onAsyncTaskBeforeStart() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void SetAdapter() {
        // The new adapter reads the current allTransport; the tab layout gets the same list for
        // its icons before it is attached to the pager.
        pagerAdapter = new MainActivity.MyFragmentPagerAdapter(getSupportFragmentManager());
        mSlidingTabLayout.setDataArray(allTransport);
        mSlidingTabLayout.setIsShowIcons(true);
        pager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setViewPager(pager);
        // With no favorites for the city and at least one transport type, the first transport tab
        // opens instead of Favorites.
        if(Application.favorites.getCountByCity() == 0 && pagerAdapter.getCount() > 1){
            pager.setCurrentItem(1);
        }
    }

    // обработчики передодического обновления
    private String mUpdateUrl;
    private AsyncApiClient mFirstLoadClient = null;
    private ApiClientTimer mUpdateTimer = null;
    /**
     * Created with the activity on the main thread, so posted runnables run on that thread.
     */
    private Handler mHandler = new Handler();

    private void setupFirstLoadTimer() {
        // A resume without a stop finds the earlier request still pending.
        killFirstLoadClient();
        // A new client is made for each request, with this activity as its callback.
        mFirstLoadClient = new AsyncApiClient(this);
        mFirstLoadClient.execute( "/api/v0/route_all/getall?cid=" + CITY_ID);
    }

    private void setupUpdateTimer() {
        // Any earlier timer is cancelled first, so at most one is held.
        killUpdateTimer();
        mUpdateTimer = new ApiClientTimer(this, mUpdateUrl, UPDATE_TIME);
    }

    private void killFirstLoadClient(){
        if( mFirstLoadClient != null ) {
            mFirstLoadClient.cancel(false);
            mFirstLoadClient = null;
        }
    }

    private void killUpdateTimer(){
        if (mUpdateTimer != null ) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * Each created route page is asked to refresh; Favorites and pages not yet created are
     * skipped, and the argument plays no part.
     */
    private void updateCount(@Deprecated boolean isReal) {
        if(pagerAdapter == null) return;
        for(int i = 0; i < pagerAdapter.getCount(); i++){
            if(i == FAVORITE_INDEX) continue;
            MainActivityBaseFragment fr = (MainActivityBaseFragment)(pagerAdapter.get(i));
            if(fr != null) {
                fr.updateData();
            }
        }
    }

    /**
     * The index is into allTransport, that is, the pager position minus one.
     */
    public ModelRoutes getTransport(int i){
        return allTransport.get(i);
    }

    /**
     * Returns the text stored for the route id, for example "5/2", "-/-" or "?/?".
     */
    public String getCountOnRoute(String r_id) {
        return countAll.get(r_id);
    }
}
