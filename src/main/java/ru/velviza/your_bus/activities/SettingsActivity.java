/*
 * Lets the user pick a city and a refresh interval and accept the privacy policy, then stores
 * these in the "appSettings" preferences. onCreate hides the page and starts an async request for
 * the city list. The client passes the raw response to onAsyncTaskParseResponse and that method's
 * result to onAsyncTaskComplete. onAsyncTaskComplete fills two read-only dropdowns, restores saved
 * choices and fades the page in. Saving depends on mCities and mUpdatePeriod, which are filled
 * only when the list arrives, and the save button is wired only then. A changed city restarts
 * MainActivity in a fresh task, while an unchanged one just leaves the screen.
 */
package ru.velviza.your_bus.activities;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.client.AsyncApiClient;
import ru.velviza.your_bus.client.AsyncApiClientCallback;
import ru.velviza.your_bus.models.getcity.ModelCity;
import ru.velviza.your_bus.utilities.messageBox.MessageBox;

public class SettingsActivity extends BaseActivity implements AsyncApiClientCallback {
    public static final String APP_PREFERENCES = "appSettings";
    private SharedPreferences mSettings;
    /**
     * Maps each interval label in the period dropdown to its length in seconds, for example "15
     * сек." to 15. updatePeriods holds the same labels in display order.
     */
    private Map<String, Integer> mUpdatePeriod = new HashMap<>();
    private Toolbar mToolbar;
    /**
     * Russian city names in the order the server listed them, used as the items of the city
     * dropdown.
     */
    private ArrayList<String> cityName = new ArrayList<>();
    private ArrayList<String> updatePeriods = new ArrayList<>();
    private LinkedHashMap<String, ModelCity> mCities;
    private AsyncApiClient mApiClient;
    /**
     * True when no city has been saved yet; a failed load then returns RESULT_CANCELED to the
     * caller before finishing.
     */
    private boolean isFirstLoad = false;
    private Handler mHandler = new Handler();
    private String mBaseUrl;
    private CheckBox mCheckBox;
    private View mOfferButton;
    private View mNoCityButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page);
        View page = findViewById(R.id.page);
        // The page stays hidden and fully transparent until the city list arrives, so a
        // half-filled form is never shown.
        page.setVisibility(View.INVISIBLE);
        page.setAlpha(0.0f);

        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Настройки");
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mToolbar.setNavigationOnClickListener(v -> SettingsActivity.this.finish());

        mCheckBox = findViewById(R.id.OfferInput);
        mOfferButton = findViewById(R.id.PrivacyButton);
        mNoCityButton = findViewById(R.id.NoCityButton);

        // A missing CityId key marks the first run, and an extra message is shown to the user.
        if (!mSettings.contains("CityId")){
            isFirstLoad = true;
            findViewById(R.id.firstLoadMessage).setVisibility(View.VISIBLE);
        }

        mApiClient = new AsyncApiClient(this);
        // The request starts here and finishes through the callbacks below. The base URL is kept
        // for the privacy and contact links.
        mApiClient.execute("/api/v0/city/getcity");
        mBaseUrl = mApiClient.GetBaseUrl();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAsyncTaskBeforeStart() {

    }

    @Override
    public Object onAsyncTaskParseResponse(String response) {
        LinkedHashMap<String, ModelCity> cities = new LinkedHashMap<>();
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(response);
            JSONObject status = responseJson.getJSONObject("status");
            String statusNumber = status.getString("number");
            if(!"200".equals(statusNumber)){
                throw new IllegalArgumentException(String.format("Некорректный код статуса при получении списка городов: %s вместо 200.", statusNumber));
            }
            JSONArray citiesArray = responseJson.getJSONArray("city");
            for (int i = 0; i < citiesArray.length(); i++) {
                JSONObject city = citiesArray.getJSONObject(i);
                String id = city.getString("id");
                // A repeated id replaces the earlier city but keeps its first position, because
                // re-inserting a key into a LinkedHashMap does not change its order.
                cities.put(id, new ModelCity(
                        id,
                        city.getString("name"),
                        city.getString("name_ru")
                ));
            }
            return cities;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onAsyncTaskComplete(Object asyncTaskResult) {

        // The progress bar is hidden half a second later whether or not the load worked.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                SettingsActivity.this.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            }
        }, 500);
        if (asyncTaskResult == null) {
            // No dialog is shown if the activity is already finishing. Otherwise the dialog's
            // callback finishes the activity.
            if (!isFinishing()) {
                MessageBox.ShowOkDialog("Ошибка!",
                        "Не могу получить данные от сервера. Возможно, проблемы с интернетом.",
                        this,
                        (dialog) -> {
                            if (isFirstLoad){
                                setResult(RESULT_CANCELED, new Intent());
                            }
                            finish();
                        });
            }
        } else {
            // The labels are added in this order, so the dropdown lists 10, 15, 20 and 25 seconds.
            mCities = (LinkedHashMap<String, ModelCity>) asyncTaskResult;
            mUpdatePeriod.put("10 сек.", 10);
            updatePeriods.add("10 сек.");
            mUpdatePeriod.put("15 сек.", 15);
            updatePeriods.add("15 сек.");
            mUpdatePeriod.put("20 сек.", 20);
            updatePeriods.add("20 сек.");
            mUpdatePeriod.put("25 сек.", 25);
            updatePeriods.add("25 сек.");
            for (ModelCity city : mCities.values()) {
                cityName.add(city.getNameRu());
            }

            AutoCompleteTextView textView = findViewById(R.id.cityList);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.settings_dropdown_item, cityName);
            adapter.setDropDownViewResource(R.layout.settings_dropdown_item);
            textView.setAdapter(adapter);
            // Without a key listener the field cannot be typed into. Filtering with null makes the
            // adapter offer every item instead of only those matching the current text.
            textView.setKeyListener(null);
            ((ArrayAdapter) textView.getAdapter()).getFilter().filter(null);
            // Touching the field opens the list. Returning false lets the normal touch handling
            // continue.
            textView.setOnTouchListener((v, event) -> {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (!view.isPopupShowing()) {
                    view.showDropDown();
                }
                return false;
            });
            // The saved Russian name is matched against the fresh list. If the server no longer
            // lists it, the field stays empty and the user must pick again.
            if (mSettings.contains("CityId")) {
                String CityName = mSettings.getString("CityNameRU", "");
                for (int i = 0; i < cityName.size(); i++) {
                    if (cityName.get(i).equals(CityName)) {
                        textView.setText(cityName.get(i));
                        ((ArrayAdapter) textView.getAdapter()).getFilter().filter(null);
                        break;
                    }
                }
            }

            // Only the presence of the key is checked, not the value stored under it.
            if (mSettings.contains("OfferAccept")) {
                mCheckBox.setChecked(true);
            }

            AutoCompleteTextView textView2 = findViewById(R.id.periodList);
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.settings_dropdown_item, updatePeriods);
            adapter2.setDropDownViewResource(R.layout.settings_dropdown_item);
            textView2.setAdapter(adapter2);
            textView2.setKeyListener(null);
            ((ArrayAdapter) textView2.getAdapter()).getFilter().filter(null);
            textView2.setOnTouchListener((v, event) -> {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (!view.isPopupShowing()) {
                    view.showDropDown();
                }
                return false;
            });
            if (mSettings.contains("UpdateTime")) {
                // A saved interval that matches none of the four labels leaves the field empty.
                Integer UpdatePeruod = mSettings.getInt("UpdateTime", 10);
                for (int i = 0; i < updatePeriods.size(); i++) {
                    if (UpdatePeruod == mUpdatePeriod.get(updatePeriods.get(i))) {
                        textView2.setText(updatePeriods.get(i));
                        ((ArrayAdapter) textView2.getAdapter()).getFilter().filter(null);
                        break;
                    }
                }
            }

            View pageView = findViewById(R.id.page);
            pageView.setVisibility(View.VISIBLE);
            // Fades the page from transparent to opaque over 1.25 seconds.
            ObjectAnimator pageAn = ObjectAnimator.ofFloat(pageView, "alpha", 0f, 1f);
            pageAn.setDuration(1250);
            pageAn.start();

            findViewById(R.id.save_button).setOnClickListener((v) -> {
                saveSettings();
            });

            mOfferButton.setOnClickListener((v) -> {
                // Opens the privacy document on the same server the API client uses, in whatever
                // app handles a view intent for that URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBaseUrl + "/documents/privacy.pdf"));
                startActivity(intent);
            });

            mNoCityButton.setOnClickListener((v) -> {
                MessageBox.ShowYesNoDialog("Нет города?",
                        "Напиши нам на почту и мы постараемся его добавить в наш сервис",
                        SettingsActivity.this,
                        "Написать",
                        "Отмена",
                        (dialog) -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mBaseUrl + "/contact"));
                            startActivity(intent);
                        },
                        DialogInterface::dismiss);
            });
        }
    }

    /**
     * Reads both text fields back, turns the interval label into seconds, and turns the Russian
     * city name into the city's id and name. Settings are written only when a city, an interval
     * and the privacy checkbox are all set; otherwise a dialog names what is missing. For example,
     * picking "20 сек." stores UpdateTime 20.
     */
    private void saveSettings() {
        String cityNameRu = ((AutoCompleteTextView) findViewById(R.id.cityList)).getText().toString();
        String updatePeriodName = ((AutoCompleteTextView) findViewById(R.id.periodList)).getText().toString();
        Boolean offer = mCheckBox.isChecked();


        Integer updatePeriod = mUpdatePeriod.get(updatePeriodName);

        String cityName = null;
        String cityId = null;

        // The loop has no break, so if two cities share a Russian name, the last one in server
        // order wins.
        for (ModelCity city : mCities.values()) {
            if (city.getNameRu().equals(cityNameRu)) {
                cityName = city.getName();
                cityId = city.getId();
            }
        }
        // The old id is read before writing so the new city can be compared with it. It is empty
        // when no city was saved.
        String prevCityId = mSettings.getString("CityId", "");

        if (cityName != null && cityId != null && updatePeriod != null && offer) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString("CityNameRU", cityNameRu);
            editor.putString("CityName", cityName);
            editor.putString("CityId", cityId);
            editor.putInt("UpdateTime", updatePeriod);
            editor.putBoolean("OfferAccept", true);
            // These two flags are set to true on every successful save.
            editor.putBoolean("ClearForPolicy", true);
            editor.putBoolean("ReUpdateCityId", true);
            editor.apply();
            // If the city is the same, the screen just closes. If it is different, MainActivity
            // starts on a cleared task, so no screen built for the old city stays on the back
            // stack.
            if (prevCityId.equals(cityId)) {
                super.onBackPressed();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else if (cityName != null && cityId != null) {
            if (updatePeriod == null) {
                MessageBox.ShowOkDialog(
                        "Не все поля заполнены",
                        "Выберите интервал обновления",
                        SettingsActivity.this,
                        null);
            } else if (!offer) {
                MessageBox.ShowOkDialog(
                        "Не все поля заполнены",
                        "Ознакомьтесь с политикой конфиденциальности",
                        SettingsActivity.this,
                        null);
            } else {
                MessageBox.ShowOkDialog(
                        "Ошибка при сохранении",
                        "Попробуйте перезапустить приложение",
                        SettingsActivity.this,
                        null);
            }

        } else {
            // The city is checked first, so with no city chosen the user is asked for a city even
            // if other fields are empty too.
            MessageBox.ShowOkDialog(
                    "Не все поля заполнены",
                    "Выберите город",
                    SettingsActivity.this,
                    null);
        }
    }
}
