/*
 * Stations of one direction in order, able to render the direction as its first and last names.
 */
package ru.velviza.your_bus.models.route;

import java.util.ArrayList;

public class ModelStationsByDirection extends ArrayList<ModelStation> {
    private static final String FMT_STRING = "%s — %s";
    public ModelStationsByDirection(int size) {
        super(size);
    }

    public String format(){
        // An empty list throws IndexOutOfBoundsException here; a single station gives "A — A".
        return String.format(FMT_STRING, get(0).getStationName(), get(size()-1).getStationName());
    }
}
