/*
 * Fills a list with the stations of one route direction and marks where vehicles are. Station
 * names come from a ModelStationsByDirection, and each row's vehicle state comes from the
 * ModelStationView at the same index in a parallel list. Each row shows a station icon, an
 * optional second icon for a vehicle between stations, and a distance chip.
 */
package ru.velviza.your_bus.adapters.listView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import ru.velviza.your_bus.R;
import ru.velviza.your_bus.models.position.ModelStationView;
import ru.velviza.your_bus.models.route.ModelStationsByDirection;

public class RouteActivityListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ModelStationView> mStationStatus;
    private ModelStationsByDirection mOneDirection;


    /**
     * Both lists are kept by reference, not copied, and must line up: index i in each describes
     * the same station.
     */
    public RouteActivityListViewAdapter(Context context, ArrayList<ModelStationView> StationStatus, ModelStationsByDirection oneDirection, int colorStation) {
        this.mInflater = LayoutInflater.from(context);
        this.mStationStatus = StationStatus;
        this.mOneDirection = oneDirection;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ModelStationView stationStatus = mStationStatus.get(i);
        if (view == null)
            view = mInflater.inflate(R.layout.view_route_list_element, viewGroup, false);

        // Every branch sets the visibility of both optional layouts explicitly, because a recycled
        // view may still show the previous row's state.
        if (stationStatus.Status == ModelStationView.NONE_BUS) {
            ((ImageView) view.findViewById(R.id.iconOnStation)).setImageResource(R.drawable.ic_station);
            view.findViewById(R.id.layoutIconNoneStation).setVisibility(View.GONE);
            view.findViewById(R.id.layoutDistanceStation).setVisibility(View.GONE);
        } else if (stationStatus.Status == ModelStationView.ON_STATION) {
            ((ImageView) view.findViewById(R.id.iconOnStation)).setImageResource(stationStatus.ImageOnStation);
            view.findViewById(R.id.layoutIconNoneStation).setVisibility(View.GONE);
            view.findViewById(R.id.layoutDistanceStation).setVisibility(View.GONE);
        } else if (stationStatus.Status == ModelStationView.BETWEEN_STATION) {
            ((ImageView) view.findViewById(R.id.iconOnStation)).setImageResource(R.drawable.ic_station);
            ((ImageView) view.findViewById(R.id.iconNoneStation)).setImageResource(stationStatus.ImageBetweenStation);
            view.findViewById(R.id.layoutIconNoneStation).setVisibility(View.VISIBLE);
            Chip chip = view.findViewById(R.id.distanceStation);
            // The distance is printed as a bare number plus the "м." suffix, for example 350
            // becomes "350м.".
            chip.setText(stationStatus.DistanceStation + "м.");
            chip.setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutDistanceStation).setVisibility(View.VISIBLE);
        } else if (stationStatus.Status == (ModelStationView.ON_STATION | ModelStationView.BETWEEN_STATION)) {
            ((ImageView) view.findViewById(R.id.iconOnStation)).setImageResource(stationStatus.ImageOnStation);
            ((ImageView) view.findViewById(R.id.iconNoneStation)).setImageResource(stationStatus.ImageBetweenStation);
            view.findViewById(R.id.layoutIconNoneStation).setVisibility(View.VISIBLE);
            Chip chip = view.findViewById(R.id.distanceStation);
            chip.setText(stationStatus.DistanceStation + "м.");
            chip.setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutDistanceStation).setVisibility(View.VISIBLE);
        }

        ((TextView) view.findViewById(R.id.stationName)).setText(mOneDirection.get(i).getStationName());
        return view;
    }

    @Override
    public int getCount() {
        // The row count comes from the stations list, so mStationStatus must have at least this
        // many entries, or getView's get(i) throws IndexOutOfBoundsException.
        return mOneDirection.size();
    }

    @Override
    public Object getItem(int i) {
        return mOneDirection.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
