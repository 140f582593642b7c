/*
 * Shows one transit route picked by intent extras. It first fetches the route's lines, stops,
 * description and weather in a single request, then polls vehicle positions on a timer and
 * reflects them in per-direction stop lists and an optional map. The mFirstLoad flag steers both
 * the shared parse callback and the completion callback between these two phases. stationStatus
 * holds one ModelStationView per stop per direction; each position update resets it, refills it
 * and then notifies the page fragments' adapters. onResume starts whichever phase is pending,
 * onStop cancels both network sources, and route data, stop status and flags survive recreation
 * through the saved-state bundle.
 */
package ru.velviza.your_bus.activities;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.velviza.your_bus.Application;
import ru.velviza.your_bus.R;
import ru.velviza.your_bus.client.ApiClientTimer;
import ru.velviza.your_bus.client.AsyncApiClient;
import ru.velviza.your_bus.client.AsyncApiClientCallback;
import ru.velviza.your_bus.fragments.MapRouteFragment;
import ru.velviza.your_bus.fragments.StationsListRouteFragment;
import ru.velviza.your_bus.models.ModelPoint;
import ru.velviza.your_bus.models.position.ModelPosition;
import ru.velviza.your_bus.models.position.ModelPositionsByDirection;
import ru.velviza.your_bus.models.position.ModelPositionsByDirections;
import ru.velviza.your_bus.models.position.ModelStationView;
import ru.velviza.your_bus.models.route.ModelJobTime;
import ru.velviza.your_bus.models.route.ModelLine;
import ru.velviza.your_bus.models.route.ModelLines;
import ru.velviza.your_bus.models.route.ModelRouteData;
import ru.velviza.your_bus.models.route.ModelStation;
import ru.velviza.your_bus.models.route.ModelStationsByDirection;
import ru.velviza.your_bus.models.route.ModelStationsByDirections;
import ru.velviza.your_bus.util.FragmentExtendInterface;
import ru.velviza.your_bus.util.SerializableHolder;
import ru.velviza.your_bus.utilities.RateMeHelper;
import ru.velviza.your_bus.utilities.messageBox.MessageBox;
import ru.velviza.your_bus.view.SlidingTabLayout;

/**
 * The activity is its own AsyncApiClientCallback, so the one-shot first-load client and the
 * periodic update timer both send parsing, start and completion through the callbacks below.
 */
public class RouteActivity extends BaseActivity implements AsyncApiClientCallback { //АктивностьПоказаМаршрута

    private String mRouteId;
    private String mRouteNumber;
    private String mRouteType;
    private String mRouteTypeRu;

    /**
     * Indexed by pager position, while the page count comes from the number of directions in the
     * loaded route data.
     */
    private static final String[] TAB_TITLE = {"Прямое", "Обратное"};
    /**
     * The %s is filled with the route id once in onCreate to form mUpdateUrl.
     */
    private static final String UPDATE_URL_FMT = "/api/v0/position?id=%s";
    /**
     * Update period in milliseconds, set in onCreate from the stored "UpdateTime" seconds; a
     * stored 10, or no stored value, gives 10000. It is static, so every instance reads the last
     * value written.
     */
    static int UPDATE_TIME = -1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.pager)
    ViewPager pager;

    @BindView(R.id.MainLayout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.adView)
    AdView mAdView;

    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * Result of the first load; it stays null until the first successful response or a restore
     * from the bundle, and the pager adapter, description, getters and map lines all read it.
     */
    private ModelRouteData mAllRouteData;
    /**
     * Latest parsed position snapshot, replaced on every successful update response.
     */
    private ModelPositionsByDirections mUpdateData;
    private String mUpdateUrl;
    private TextView mTextWeather;
    private TextView mTextTotalCount;
    private boolean mIsOneDirection = false;
    private boolean mIsMapEnabled = false;
    /**
     * True until route data has loaded; onAsyncTaskParseResponse and onAsyncTaskComplete both
     * branch on it, and it is restored after recreation so a finished first load is not repeated.
     */
    private boolean mFirstLoad;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<StationsListRouteFragment> mPageFragments = new ArrayList<>();
    private AsyncApiClient mFirstLoadClient = null;
    private ApiClientTimer mUpdateTimer = null;
    /**
     * Map markers keyed by bus uid, so clearStation can remove every marker drawn by the previous
     * update before new ones are added.
     */
    private Map<String, Marker> mAllMarker = new HashMap<>();
    private FragmentTransaction mFragmentTransact;
    /**
     * Read from the favorites store in onCreate before the menu is built, so the heart icon starts
     * in the right state.
     */
    private boolean isFavorite = true;

    private SharedPreferences mSettings;
    private Menu mMenu;

    /**
     * Outer index is the direction and inner index is the stop's position in that direction;
     * updateData looks stops up by a position's station index, and the page fragments read a
     * direction's list through getStationStatus.
     */
    private ArrayList<ArrayList<ModelStationView>> stationStatus = new ArrayList<>();
    /**
     * Created on the activity's thread and used only to delay hiding the progress bar after an
     * update.
     */
    private Handler mHandler = new Handler();

    /**
     * True only until the end of the first onResume after a restore, which tells onResume to
     * rebuild views from saved data instead of fetching again.
     */
    private boolean mIsRecreated;

    /**
     * Set when the map is first opened, or by the fragment itself through setMapFragment; while it
     * is null, updates draw no markers.
     */
    public MapRouteFragment mMapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        ButterKnife.bind(this, this);

        mSettings = getSharedPreferences("appSettings", Context.MODE_PRIVATE);

        // Route identity comes only from these intent extras; mRouteId may be replaced later if
        // the server reports a different id.
        mRouteId = getIntent().getStringExtra("routeId");
        mRouteNumber = getIntent().getStringExtra("routeNumber");
        mRouteType = getIntent().getStringExtra("routeType");
        mRouteTypeRu = getIntent().getStringExtra("routeTypeRu");
        mFirstLoad = true;
        isFavorite = Application.favorites.isFavorite(mRouteId);

        mUpdateUrl = String.format(UPDATE_URL_FMT, mRouteId);
        // Stored seconds are converted to milliseconds for ApiClientTimer.
        UPDATE_TIME = mSettings.getInt("UpdateTime", 10) * 1000; //10 seconds

        // On recreation the flags, route data and stop status come from the keys written in
        // onSaveInstanceState, and the casts rely on those keys holding SerializableHolder values.
        mIsRecreated = savedInstanceState != null;
        if (mIsRecreated) {
            mIsMapEnabled = savedInstanceState.getBoolean("mIsMapEnabled");
            mFirstLoad = savedInstanceState.getBoolean("mFirstLoad");
            mAllRouteData = (ModelRouteData) ((SerializableHolder) savedInstanceState.getSerializable("mAllRouteData")).get();
            stationStatus = (ArrayList<ArrayList<ModelStationView>>) ((SerializableHolder) savedInstanceState.getSerializable("stationStatus")).get();
        }

        // initView sets the toolbar as the action bar, and initDrawer then attaches the drawer
        // toggle to that same toolbar.
        initView();
        initDrawer();

        //Banner
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Looks up the same view ButterKnife already bound, then starts loading the banner
        // request.
        this.mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The title joins the localized route type and number, for example the type text followed by
     * "12".
     */
    private void initView() {
        mToolbar.setTitle(mRouteTypeRu + " " + mRouteNumber);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        mSlidingTabLayout.setDividerColors(getResources().getColor(android.R.color.white));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));

        // mProgressBar is inherited from BaseActivity and must be assigned here, before onResume
        // starts a request that shows it.
        mProgressBar = findViewById(R.id.progressBar);

        initSidebar();
    }

    /**
     * The city name falls back to an empty string when the setting is absent; the weather and
     * total-count views are kept for later setRouteDescription and updateData calls.
     */
    private void initSidebar() {
        TextView cityName = findViewById(R.id.cityName);
        cityName.setText(mSettings.getString("CityNameRU", ""));

        mTextWeather = findViewById(R.id.weather);
        mTextTotalCount = findViewById(R.id.total_count);
    }

    /**
     * Both overrides only call super, so the toggle behaves as the stock drawer toggle bound to
     * the toolbar.
     */
    private void initDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * mAllRouteData may still be null here if the first load has not finished, in which case the
     * holder wraps null and mFirstLoad stays true.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mAllRouteData", new SerializableHolder(mAllRouteData));
        outState.putSerializable("stationStatus", new SerializableHolder(stationStatus));
        outState.putBoolean("mFirstLoad", mFirstLoad);
        outState.putBoolean("mIsMapEnabled", mIsMapEnabled);
    }

    @Override
    protected void onPause(){
        if(this.mAdView != null)
            this.mAdView.pause();

        super.onPause();
    }

    /**
     * Stopping both sources keeps callbacks from arriving while the activity is hidden; onResume
     * restarts whichever phase mFirstLoad indicates.
     */
    @Override
    protected void onStop() {
        super.onStop();
        killFirstLoadClient();
        killUpdateTimer();
    }

    /**
     * With the first load pending, only the route request is sent; otherwise polling restarts and,
     * after a restore, the pager and description are rebuilt from the saved data first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mFirstLoad) {
            setupFirstLoadTimer();
        } else {
            if (mIsRecreated) {
                setAdapter();
                setRouteDescription();
                // actionMapButton toggles the flag, so it is set false first; starting from a
                // restored true, the call shows the map and leaves the flag true again.
                if (mIsMapEnabled) {
                    mIsMapEnabled = false;
                    actionMapButton();
                }
            }
            // A new timer is created on every resume after the first load; setupUpdateTimer
            // releases the previous one.
            setupUpdateTimer();

            if(this.mAdView != null)
            mAdView.resume(); //Так как в onPause его поставил на паузу
        }
        mIsRecreated = false;
    }

    /**
     * The menu is rebuilt from the current flags, so after recreation the map and favorite items
     * match the restored state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.route_action_button, menu);

        if (mIsMapEnabled) {
            MenuItem it = menu.findItem(R.id.action_map);
            it.setIcon(R.drawable.ic_list);
            it.setTitle("Показать список");
        }

        //Если маршрут добавлен в избранное, значит меняем соответствующую иконку
        if(isFavorite == true)
        {
            MenuItem it = menu.findItem(R.id.action_favorite);
            it.setIcon(R.drawable.ic_heart_full);
            it.setTitle("Удалить из избранного");
        }

        return true;
    }

    /**
     * Removing a favorite always flips the state, but adding flips it only when addInFavorite
     * reports success; after the favorite branch, control still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_favorite) {
            if (isFavorite == true) {
                Application.favorites.removeFromFavorite(mRouteId);
                isFavorite = false;

                item.setIcon(R.drawable.ic_heart_empty);
                item.setTitle("Добавить в избранное");
            } else if (Application.favorites.addInFavorite(mRouteNumber, mRouteType, mRouteTypeRu, mRouteId) == true) {
                isFavorite = true;
                item.setIcon(R.drawable.ic_heart_full);
                item.setTitle("Удалить из избранного");
            }
        }
        else
         if (id == R.id.action_map) {
            // The icon shows the view the next tap will switch to, so it is set to the list icon
            // just before switching to the map.
            if (mIsMapEnabled == false) {
                item.setIcon(R.drawable.ic_list);
                item.setTitle("Показать список");
            } else {
                item.setIcon(R.drawable.ic_map);
                item.setTitle("Показать карту");
            }
            actionMapButton();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds ModelRouteData from the first-load response: per-direction line points with a
     * route_description_id, per-direction stops with name, coordinates and index, the first desc
     * entry's id and job_time, and weather temp_c. Any missing key, bad type or a status other
     * than "200" is caught and turned into null, which onAsyncTaskComplete turns into the error
     * dialog.
     */
    private Object parseData(String myData) {
        ModelRouteData routeData = null;
        try {
            JSONObject jsonRoot = new JSONObject(myData);

            JSONObject jsonObjectStatus = jsonRoot.getJSONObject("status");
            String statusNumber = jsonObjectStatus.getString("number");
            // The status number is compared as a string, so a numeric 200 in the JSON is read
            // through getString and still matches.
            if (!"200".equals(statusNumber)) {
                throw new IllegalArgumentException(String.format("Некорректный код статуса при получении линий и остановок маршрута: %s вместо 200.", statusNumber));
            }

            ModelLines lines = new ModelLines();
            JSONArray jsonArrayLine = jsonRoot.getJSONArray("line");
            final int COUNT_DIRECTION_LINE = jsonArrayLine.length();
            for (int direction = 0; direction < COUNT_DIRECTION_LINE; direction++) {
                JSONObject jsonObjectLine = jsonArrayLine.getJSONObject(direction);
                JSONArray jsonArrayData = jsonObjectLine.getJSONArray("data");
                int COUNT_POINT_IN_LINE = jsonArrayData.length();
                ModelLine modelLine = new ModelLine(COUNT_POINT_IN_LINE, jsonObjectLine.getInt("route_description_id"));
                for (int point = 0; point < COUNT_POINT_IN_LINE; point++) {
                    JSONObject jsonObjectData = jsonArrayData.getJSONObject(point);
                    ModelPoint modelPoint = new ModelPoint(jsonObjectData.getDouble("latitude"), jsonObjectData.getDouble("longitude"));
                    modelLine.add(modelPoint);
                }
                lines.add(modelLine);
            }

            ModelStationsByDirections stationsByDirections = new ModelStationsByDirections();
            JSONArray jsonArrayStation = jsonRoot.getJSONArray("station");
            final int CNT_DIRECTION = jsonArrayStation.length();
            for (int nDirection = 0; nDirection < CNT_DIRECTION; nDirection++) {
                JSONArray jArray = jsonArrayStation.getJSONArray(nDirection);
                final int CNT_STATION_IN_DIRECTION = jArray.length();
                ModelStationsByDirection modelStationsByDirection = new ModelStationsByDirection(CNT_STATION_IN_DIRECTION);
                for (int nStation = 0; nStation < CNT_STATION_IN_DIRECTION; ++nStation) {
                    JSONObject obj = jArray.getJSONObject(nStation);
                    ModelPoint point = new ModelPoint(obj.getDouble("latitude"), obj.getDouble("longitude"));
                    modelStationsByDirection.add(new ModelStation(obj.getString("name"), point, obj.getInt("index")));
                }
                stationsByDirections.add(modelStationsByDirection);
            }

            JSONArray jArrDesc = jsonRoot.getJSONArray("desc");
            // Only the first desc entry supplies the id and job time, while the count of desc
            // entries is passed to ModelJobTime.parse.
            JSONObject jObjDesc = jArrDesc.getJSONObject(0);
            String routeId = jObjDesc.getString("id");
            ModelJobTime modelJobTime = ModelJobTime.parse(jObjDesc.getString("job_time"), jArrDesc.length());

            JSONObject jObjWeather = jsonRoot.getJSONObject("weather");
            String weather = jObjWeather.getString("temp_c");
            routeData = new ModelRouteData(routeId, lines, stationsByDirections, weather, modelJobTime);
        } catch (Exception ex) {
            routeData = null;
        }
        return routeData;
    }

    /**
     * Builds a position snapshot stamped with the response's "time": one list per direction of
     * vehicles with coordinates, distance to the next stop, stop id and index, speed, uid, ramp,
     * on-station flag, azimuth and update time. Any failure prints the stack trace and returns
     * null.
     */
    private Object parseUpdateData(String myData) {
        ModelPositionsByDirections updateData = null;
        try {
            JSONObject jsonRoot = new JSONObject(myData);

            JSONObject jsonObjectStatus = jsonRoot.getJSONObject("status");
            String statusNumber = jsonObjectStatus.getString("number");
            if (!"200".equals(statusNumber)) {
                throw new IllegalArgumentException(String.format("Некорректный код статуса при получении информации о положении конкретного маршрута: %s вместо 200.", statusNumber));
            }

            updateData = new ModelPositionsByDirections(jsonRoot.getString("time"));

            JSONArray jArr = jsonRoot.getJSONArray("position");
            final int CNT_DIRECTION = jArr.length();
            for (int nDirection = 0; nDirection < CNT_DIRECTION; ++nDirection) {
                JSONArray arr = jArr.getJSONArray(nDirection);
                final int CNT_BUS_IN_DIRECTION = arr.length();
                ModelPositionsByDirection positionsByDirection = new ModelPositionsByDirection(CNT_BUS_IN_DIRECTION);
                for (int nBus = 0; nBus < CNT_BUS_IN_DIRECTION; ++nBus) {
                    JSONObject obj = arr.getJSONObject(nBus);
                    ModelPoint point = new ModelPoint(obj.getDouble("latitude"), obj.getDouble("longitude"));
                    positionsByDirection.add(new ModelPosition(point, obj.getInt("dst_next_st"),
                                                                      obj.getInt("station_id"),
                                                                      obj.getInt("station_index"),
                                                                      obj.getInt("speed"),
                                                                      obj.getString("bus_uid"),
                                                                      obj.getInt("ramp"),
                                                                      obj.getInt("on_station"),
                                                                      obj.getDouble("azimuth"),
                                                                      obj.getString("upd_time")));
                }
                updateData.add(positionsByDirection);
            }

            // Sorting happens after all directions are read; since updateData overwrites a stop's
            // icon for each vehicle at it, this order decides whose freshness icon a shared stop
            // ends up showing.
            for (int nDirection = 0; nDirection < updateData.size(); ++nDirection)
                Collections.sort(updateData.get(nDirection), ModelPosition.UpdTimeComparator);

        } catch (Exception ex) {
            ex.printStackTrace();
            updateData = null;
        }
        return updateData;
    }

    /**
     * The same callback parses both response kinds, so the parser depends on mFirstLoad at the
     * moment each response arrives.
     */
    @Override
    public Object onAsyncTaskParseResponse(String myData) {
        if (mFirstLoad) return parseData(myData);
        return parseUpdateData(myData);
    }


    @Override
    public void onAsyncTaskComplete(Object object) {
        if (mFirstLoad) {
            mProgressBar.setVisibility(View.INVISIBLE);
            if (object == null) {
                // The dialog is skipped if the activity is already finishing; otherwise it cannot
                // be dismissed except through its button, which closes the activity.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Ошибка!")
                            .setMessage("Не могу получить данные от сервера. Возможно, проблемы с интернетом.")
                            .setCancelable(false)
                            .setNegativeButton("ОК",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            RouteActivity.this.finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // Clearing the flag before polling starts makes every later response go through
                // parseUpdateData and the update branch.
                mFirstLoad = false;
                mAllRouteData = (ModelRouteData) object;
                this.setAdapter();
                // The finished client is dropped so killFirstLoadClient has nothing left to
                // cancel.
                mFirstLoadClient = null;
                setRouteDescription();
                // A map opened before the data arrived got no lines from getLines, so they are
                // drawn now.
                if(mMapView != null)
                {
                    mMapView.drawLines();
                }

                //Если наш маршрут сохранен в избранном, но при этом ID могли сменить, то меняем только его в хранилище ID
                if(isFavorite == true && mRouteId.equals(mAllRouteData.getId()) == false)
                {
                    if(Application.favorites.removeFromFavorite(mRouteId) == true)
                    {
                        mRouteId = mAllRouteData.getId();
                        Application.favorites.addInFavorite(mRouteNumber, mRouteType, mRouteTypeRu, mRouteId);
                    }
                }

                // Polling starts only after route data exists, because updateData indexes
                // stationStatus, which setAdapter has just filled.
                setupUpdateTimer();
                MessageBox.ShowSnackBar("↖ Подробная информация в меню", mDrawerLayout, 2500);
                RateMeHelper.launch(this);
            }
        } else {
            // The bar is hidden 500 ms later so it stays visible for a moment even on fast
            // responses.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }, 500);

            if (object == null) {
                MessageBox.ShowSnackBar("Ошибка при обновлении. Возможно, проблемы с интернетом.", mDrawerLayout, 1500);
            } else {
                // Reports an analytics event when a route-data object arrives in the update phase.
                if(mFirstLoad == false && object instanceof ModelRouteData)
                {
                    YandexMetrica.reportEvent("Var mFirstLoad is false, but type is ModelRouteData in function onAsyncTaskComplete");
                }

                mUpdateData = (ModelPositionsByDirections) object;
                // updateData ORs flags into each stop view, so the previous snapshot must be reset
                // first or stale vehicles would remain marked.
                clearStation();
                updateData();
            }
        }
    }

    /**
     * Each call creates a new adapter, whose constructor runs setFragments and so appends one
     * status list per direction to stationStatus.
     */
    private void setAdapter() {
        // специальный адаптер, который реализует паттерн для фрагментов ViewPager
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setViewPager(pager);
    }

    /**
     * Direction 0 fills the forward views and direction 1 fills the backward views, then the loop
     * breaks, so any further direction is ignored; with one direction the backward layout keeps
     * its layout visibility. Job time views are shown only when format returns non-null.
     */
    private void setRouteDescription() {
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        for (int direction = 0; direction < mAllRouteData.getStationsByDirections().size(); ++direction) {
            String jobTime = mAllRouteData.getJobTime().format(direction);
            if (direction == 1) {
                // Обратное направление заполняется последним
                findViewById(R.id.layoutDescriptionBackward).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.descriptionBackward)).setText(mAllRouteData.getStationsByDirections().get(direction).format());
                if (jobTime != null) {
                    TextView view = findViewById(R.id.jobTimeBackward);
                    view.setText(jobTime);
                    view.setVisibility(View.VISIBLE);
                }
                break;
            }
            ((TextView) findViewById(R.id.descriptionForward)).setText(mAllRouteData.getStationsByDirections().get(direction).format());
            if (jobTime != null) {
                TextView view = findViewById(R.id.jobTimeForward);
                view.setText(jobTime);
                view.setVisibility(View.VISIBLE);
            }
        }

        mTextWeather.setText(mAllRouteData.getWeather());
    }

    @Override
    public void onAsyncTaskBeforeStart() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one stop-list page per direction, each created from its position, and looks up live
     * pages by the tag FragmentPagerAdapter gives them.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            setFragments();
        }

        @Override
        public Fragment getItem(int position) {
            return StationsListRouteFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLE[position];
        }

        @Override
        public int getCount() {
            return mAllRouteData.getStationsByDirections().size();
        }

        /**
         * Matches the "android:switcher:<pager id>:<position>" tag FragmentPagerAdapter assigns,
         * so get returns the live fragment, or null if that page has not been created yet.
         */
        private String getFragmentTag(int pos) {
            return "android:switcher:" + R.id.pager + ":" + pos;
        }

        public Fragment get(int pos) {
            return getSupportFragmentManager().findFragmentByTag(getFragmentTag(pos));
        }

    }

    //Общая инфа по всем остановкам
    public void setFragments() {
        ModelStationsByDirections stationsByDirections = mAllRouteData.getStationsByDirections();
        for (int i = 0; i < stationsByDirections.size(); i++) {
            ModelStationsByDirection direction = stationsByDirections.get(i);
            ArrayList<ModelStationView> listOfStation = new ArrayList<>(direction.size());
            for (int j = 0; j < direction.size(); ++j)
                listOfStation.add(new ModelStationView());

            stationStatus.add(listOfStation);
        }

        if (stationsByDirections.size() < 2) mIsOneDirection = true;
    }

    /**
     * The map fragment is created and committed only once, through the framework FragmentManager;
     * later calls just swap visibility between the map container and the pager with its tabs, then
     * flip the flag.
     */
    public void actionMapButton() {

        if (mIsMapEnabled == false) {
            if (mMapView == null) {
                mMapView = MapRouteFragment.newInstance();

                mFragmentTransact = getFragmentManager().beginTransaction();
                mFragmentTransact.replace(R.id.fragMap, mMapView);
                mFragmentTransact.commit();
            }
            findViewById(R.id.fragMap).setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            mSlidingTabLayout.setVisibility(View.GONE);
        } else {
                findViewById(R.id.fragMap).setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                mSlidingTabLayout.setVisibility(View.VISIBLE);
        }

        mIsMapEnabled = !mIsMapEnabled;
    }

    /**
     * Despite its name, this sends one request for the route data rather than starting a timer.
     */
    private void setupFirstLoadTimer() {
        // A resume without a stop finds the earlier request still pending.
        killFirstLoadClient();
        mFirstLoadClient = new AsyncApiClient(this);
        mFirstLoadClient.execute("/api/v0/route/getapp?id=" + mRouteId);
    }

    /**
     * Cancelling first keeps a single ApiClientTimer polling mUpdateUrl every UPDATE_TIME
     * milliseconds.
     */
    private void setupUpdateTimer() {
        killUpdateTimer();
        mUpdateTimer = new ApiClientTimer(this, mUpdateUrl, UPDATE_TIME);
    }

    /**
     * The field is nulled after cancelling, so repeated calls, such as onStop after a completed
     * load, do nothing.
     */
    private void killFirstLoadClient() {
        if (mFirstLoadClient != null) {
            mFirstLoadClient.cancel(false);
            mFirstLoadClient = null;
        }
    }

    private void killUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * Resets every stop to NONE_BUS with the "xxx" distance placeholder, then removes every marker
     * from the map and forgets them.
     */
    public void clearStation() {
        for (int i = 0; i < stationStatus.size(); i++) {
            ArrayList<ModelStationView> listOfStation = stationStatus.get(i);
            for (int j = 0; j < listOfStation.size(); j++) {
                listOfStation.get(j).Status = ModelStationView.NONE_BUS;
                listOfStation.get(j).DistanceStation = "xxx";
            }
        }

        for (Map.Entry<String, Marker> entry : mAllMarker.entrySet()) {
            entry.getValue().remove();
        }
        mAllMarker.clear();
    }

    /**
     * For each vehicle in each direction, this marks the stop at its station index, draws a
     * rotated marker if a map exists, and picks a freshness icon from the snapshot time minus the
     * vehicle's update time.
     */
    public void updateData() {

        //Если тут произошла ошибка connection lost или что то подобное
        if (mUpdateData == null)
            return;

        //Обновляем данные на карте если он активна
        GoogleMap map = null;
        if(mMapView != null)
            map = mMapView.getMap();

        int countCar = 0;
        for (int direction = 0; direction < mUpdateData.size(); ++direction) {
            ModelPositionsByDirection listBusByDirection = mUpdateData.get(direction);
            ArrayList<ModelStationView> listOfStation = stationStatus.get(direction);

            countCar += listBusByDirection.size();
            for (int numberBus = 0; numberBus < listBusByDirection.size(); ++numberBus) {
                ModelPosition mPos = listBusByDirection.get(numberBus);
                // The station index must lie inside that direction's stop list, and stationStatus
                // must have a list for every direction in the snapshot.
                ModelStationView modelStation = listOfStation.get(mPos.getStationIndex());


                if(map != null)
                {
                    float azim = (float)mPos.getAzimuth();

                    ModelPoint pos = mPos.getPosition();
                    MarkerOptions rotatedMarker = new MarkerOptions()
                            .position(new LatLng(pos.getLatitude(), pos.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_red))
                            .anchor(0.5f, 0.5f)
                            .rotation(azim);

                    Marker m = map.addMarker(rotatedMarker);
                    mAllMarker.put(mPos.getBusUid(), m);
                }


                int image = this.getStatusImageByDates(mUpdateData.getTime(), mPos.getUpdTime());

                // Flags are ORed, so a stop can carry both ON_STATION and BETWEEN_STATION when one
                // vehicle is at it and another is past it; distance is written only for vehicles
                // between stops, truncated to whole units.
                if (mPos.isOnStation()) {
                    modelStation.Status |= ModelStationView.ON_STATION;
                    modelStation.ImageOnStation = image;
                } else {
                    modelStation.Status |= ModelStationView.BETWEEN_STATION;
                    modelStation.ImageBetweenStation = image;
                    modelStation.DistanceStation = Integer.toString((int) mPos.getDstNextSt());
                }
            }
        }

        // The count sums vehicles over all directions, for example 3 forward plus 2 backward shows
        // "5 ед.".
        mTextTotalCount.setText(Integer.toString(countCar) + " ед.");
        // Only pages already created by the pager are refreshed; missing fragments or adapters are
        // skipped and read the updated stationStatus once they are built.
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            FragmentExtendInterface fragment = (FragmentExtendInterface) pagerAdapter.get(index);
            if (fragment != null) {
                BaseAdapter adapter = fragment.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called by the stop-list pages to read their direction's live status list; it must not be
     * called before setFragments has filled stationStatus.
     */
    public ArrayList<ModelStationView> getStationStatus(int direction) {
        return stationStatus.get(direction);
    }

    /**
     * Reads mAllRouteData without a null check, so it is only usable after the first load or a
     * restore.
     */
    public ModelStationsByDirection getDirection(int direction) {
        return mAllRouteData.getStationsByDirections().get(direction);
    }

    public ModelLines getLines() {
        //Если нет начальных данных, то ждем их загрузки
        if (mAllRouteData == null)
            return null;
        return mAllRouteData.getLines();
    }

    /**
     * Lets an existing map fragment register itself, so updates draw markers on it.
     */
    public void setMapFragment(MapRouteFragment mapView)
    {
        mMapView = mapView;
    }

    //Получаем иконку по свежести данных о положении
    public int getStatusImageByDates(Date now, Date update) {
        // The absolute difference counts skew in either direction: an update 100 s old or 100 s
        // ahead both give the medium icon, 89 s gives the fresh one, and 150 s or more gives the
        // low one.
        long diff = now.getTime() - update.getTime();
        long seconds = Math.abs(diff) / 1000;

        if (seconds < 90) return R.drawable.ic_baloon;
        if (seconds < 150) return R.drawable.ic_baloon_medium_freshness;
        return R.drawable.ic_baloon_low_freshness;
    }
}
