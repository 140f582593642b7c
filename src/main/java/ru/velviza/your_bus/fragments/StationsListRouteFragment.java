/*
 * Shows the stations of one route direction in a list; RouteActivity supplies both the station
 * status and the direction data for the stored direction index. On first creation the index comes
 * from the arguments set by newInstance, and after recreation from the saved state. getAdapter
 * exposes the adapter that onCreateView builds.
 */
package ru.velviza.your_bus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.activities.RouteActivity;
import ru.velviza.your_bus.adapters.listView.RouteActivityListViewAdapter;
import ru.velviza.your_bus.util.FragmentExtendInterface;

public class StationsListRouteFragment extends Fragment implements FragmentExtendInterface {

    static final String ARGUMENT_DIRECTION_INDEX = "arg_direction_index";
    static final String SAVE_DIRECTION_INDEX = "save_direction_index";

    /**
     * Direction index passed to the activity and the adapter; it is -1 when the fragment was
     * created without arguments.
     */
    private int mDirection;
    private BaseAdapter mAdapter;

    /**
     * Changes only this field. An adapter already built keeps the int it was given, so the new
     * value takes effect only in a later onCreateView.
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    public StationsListRouteFragment() {}

    public static StationsListRouteFragment newInstance(int directionIndex) {
        StationsListRouteFragment f = new StationsListRouteFragment();
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_DIRECTION_INDEX, directionIndex);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mDirection = (getArguments() != null) ? getArguments().getInt(ARGUMENT_DIRECTION_INDEX) : -1;
        } else {
            // Saved state wins over arguments, so a value set through setDirection survives
            // recreation.
            mDirection = savedInstanceState.getInt(SAVE_DIRECTION_INDEX);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_DIRECTION_INDEX, mDirection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list_route_page, null);

        RouteActivity activity = (RouteActivity) getActivity();

        ListView listViewStations = v.findViewById(R.id.stationListView);
        // The host must be a RouteActivity, or this cast throws. The same index picks both the
        // status and the direction data.
        mAdapter = new RouteActivityListViewAdapter(v.getContext(), activity.getStationStatus(mDirection), activity.getDirection(mDirection), mDirection);
        listViewStations.setAdapter(mAdapter);


        return v;
    }

    @Override
    public BaseAdapter getAdapter() {
        return mAdapter;
    }
}
