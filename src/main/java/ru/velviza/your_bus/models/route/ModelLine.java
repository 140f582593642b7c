/*
 * Ordered points forming one line, tagged with the route description id it belongs to; capacity is
 * preset to size.
 */
package ru.velviza.your_bus.models.route;

import java.util.ArrayList;

import ru.velviza.your_bus.models.ModelPoint;

public class ModelLine extends ArrayList<ModelPoint>{
    private int mRouteDescriptionId;
    public ModelLine(int size, int routeDescriptionId) {
        super(size);
        mRouteDescriptionId = routeDescriptionId;
    }

    public int getRouteDescriptionId() {
        return mRouteDescriptionId;
    }
}
