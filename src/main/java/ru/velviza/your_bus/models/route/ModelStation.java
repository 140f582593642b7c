/*
 * Immutable station record holding a name, a point position and an integer index, all stored as
 * given and read back through getters.
 */
package ru.velviza.your_bus.models.route;

import java.io.Serializable;

import ru.velviza.your_bus.models.ModelPoint;

public class ModelStation implements Serializable {
    private String mName;
    private ModelPoint mPosition;
    private int mIndex;

    public ModelStation(String stName, ModelPoint pos, int index) {
        mName = stName;
        mPosition = pos;
        mIndex = index;
    }

    public String getStationName() {
        return mName;
    }
    public ModelPoint getPosition() {
        return mPosition;
    }
    public int getIndex() {
        return mIndex;
    }
}
