/*
 * Bundles what is known about one route: its id, the lines, stations grouped by direction, a
 * weather text and per-direction job times. All fields are set once in the constructor. The id is
 * final, and no other field has a setter.
 */
package ru.velviza.your_bus.models.route;

import java.io.Serializable;

public class ModelRouteData implements Serializable {

    private ModelLines mLines;
    private ModelStationsByDirections mStationsByDirections;
    private String mWeather = ":)";
    private ModelJobTime mJobTime;

    private final String mRouteId;

    public ModelRouteData(String routeId, ModelLines lines,
                          ModelStationsByDirections stationsByDirections,
                          String weather, ModelJobTime jobTime) {
        mRouteId = routeId;
        mLines = lines;
        mStationsByDirections = stationsByDirections;
        // Null or empty weather keeps the ":)" default, so getWeather never returns null or an
        // empty string.
        if (weather != null && !weather.isEmpty())
            mWeather = weather;
        mJobTime = jobTime;
    }

    public ModelLines getLines() {
        return mLines;
    }

    public ModelStationsByDirections getStationsByDirections() {
        return mStationsByDirections;
    }

    public String getWeather() {
        return mWeather;
    }

    public ModelJobTime getJobTime() {
        return mJobTime;
    }

    public String getId() {
        return mRouteId;
    }
}
