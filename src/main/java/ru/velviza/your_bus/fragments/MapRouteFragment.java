/*
 * Hosts a Google map in a CustomMapFragment, draws the route polylines that RouteActivity
 * supplies, and falls back to the non-map view when no map can be obtained. onCreateView inflates
 * the layout once, then finds the map fragment by tag or adds a new one, and registers this class
 * as its MapCallback. onMapReady stores the map, wires the custom zoom buttons and calls
 * drawLines. On a first creation only, it also asks the activity to clear its station and reload
 * data. The availability flag is static and shared by every instance, so once any callback gets a
 * null map, later instances call mapNotAvailable straight from onCreate.
 */
package ru.velviza.your_bus.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.yandex.metrica.YandexMetrica;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.RouteActivity;
import ru.velviza.your_bus.models.ModelPoint;
import ru.velviza.your_bus.models.route.ModelLine;
import ru.velviza.your_bus.models.route.ModelLines;
import ru.velviza.your_bus.util.CustomMapFragment;
import ru.velviza.your_bus.utilities.messageBox.MessageBox;

public class MapRouteFragment extends Fragment implements CustomMapFragment.MapCallback {

    /**
     * Tag for adding the map fragment, so a recreated fragment can find the existing map fragment
     * instead of adding a second one.
     */
    private static String MAP_FRAGMENT_TAG = "google_maps_fragment";

    /**
     * Kept across onCreateView calls so the layout is inflated only once per instance; onMapReady
     * also looks up the zoom buttons in it.
     */
    View view = null;

    /**
     * Set to false only in onMapReady when the map is null; nothing in this class sets it back to
     * true.
     */
    private static boolean mIsMapAvailable = true;
    private GoogleMap mMap;
    private CustomMapFragment mapFragment;
    /**
     * True when onCreateView received saved state; onMapReady then skips clearing the station and
     * reloading data.
     */
    private boolean isRecreated = false;

    public GoogleMap getMap() {
        return mMap;
    }

    public static MapRouteFragment newInstance() {
        return new MapRouteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!mIsMapAvailable)
            mapNotAvailable();
        // After a restore, this instance is handed back to the activity through setMapFragment.
        if (savedInstanceState != null)
            ((RouteActivity) getActivity()).setMapFragment(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isRecreated = savedInstanceState != null;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_map_route_page, null);
        }
        initializeMapFragment();

        return view;
    }

    /**
     * Draws each ModelLine as a blue polyline 4 pixels wide, then centers the camera at zoom 10 on
     * the middle point of the first non-empty line. It stops before drawing when the map is not
     * ready or the activity has no lines. For a first line of 7 points the center is index 7 / 2 =
     * 3; a single-point line gives index 0.
     */
    public void drawLines() {
        if(mMap == null)
        {
            YandexMetrica.reportEvent("Var mMap is null in function drawLines");
            return;
        }
        LatLng centerOfMap = null;
        ModelLines lines = ((RouteActivity) getActivity()).getLines();
        if(lines == null)
            return;
        for(int i = 0; i < lines.size(); i++) {
            PolylineOptions rectOptions = new PolylineOptions().color(Color.BLUE).width(4);
            ModelLine line = lines.get(i);
            for(int j = 0; j < line.size(); j++) {
                ModelPoint point = line.get(j);
                rectOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            mMap.addPolyline(rectOptions);
            // Only the first non-empty line sets the center, and the size check keeps line.get
            // from running on an empty line.
            if(centerOfMap == null && line.size() > 0){
                ModelPoint point = line.get(line.size() / 2);
                centerOfMap = new LatLng(point.getLatitude(), point.getLongitude());
            }
        }
        // When there are no lines, or every line is empty, the camera stays where it is and the
        // event is reported instead.
        if(centerOfMap != null) {
            CameraUpdate moveCamera = CameraUpdateFactory.newLatLngZoom(centerOfMap, 10);
            if(moveCamera != null)
                mMap.moveCamera(moveCamera);
            else
                YandexMetrica.reportEvent("Var moveCamera is null in function drawLines");
        }
        else
            YandexMetrica.reportEvent("Var centerOfMap is null in function drawLines");
    }


    /**
     * If the fragment manager already holds a map fragment under MAP_FRAGMENT_TAG, for example
     * after recreation, only its callback is pointed at this instance. Otherwise a new one is
     * created, its callback is set before the commit, and it is added into google_map_container.
     */
    private void initializeMapFragment() {
        mapFragment = (CustomMapFragment) getFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        if(mapFragment == null)
        {
            mapFragment = new CustomMapFragment();
            mapFragment.setMapCallback(this);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.google_map_container, mapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        else
        {
            mapFragment.setMapCallback(this);
        }
    }

    /**
     * Clears the activity's mMapView, clicks the action_map view if it exists, and shows a 1500 ms
     * snackbar on mainLayout. It needs an attached activity, because getActivity is used without a
     * null check.
     */
    void mapNotAvailable() {
        ((RouteActivity) getActivity()).mMapView = null;
        View view = getActivity().findViewById(R.id.action_map);
        if (view != null)
            view.performClick();
        else
            YandexMetrica.reportEvent("Var findViewById(R.id.action_map) is null in function mapNotAvailable");
        MessageBox.ShowSnackBar("Не могу открыть карту. Возможно у вас нет Google Services", getActivity().findViewById(R.id.mainLayout), 1500);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if(googleMap == null)
        {
            mIsMapAvailable = false;
            mapNotAvailable();
            return;
        }
        mMap = googleMap;
        // Built-in zoom controls are turned off in favor of the layout's plus and minus buttons.
        // These are wired only here, because their lambdas use mMap.
        mMap.getUiSettings().setZoomControlsEnabled(false);
        view.findViewById(R.id.mapPlusButton).setOnClickListener(view1 -> mMap.moveCamera(CameraUpdateFactory.zoomIn()));
        view.findViewById(R.id.mapMinusButton).setOnClickListener(view1 -> mMap.moveCamera(CameraUpdateFactory.zoomOut()));
        drawLines();
        // After recreation, the station selection and data are left as they were.
        if(!isRecreated) {
            RouteActivity activity = (RouteActivity) getActivity();
            activity.clearStation();
            activity.updateData();
        }
    }
}
