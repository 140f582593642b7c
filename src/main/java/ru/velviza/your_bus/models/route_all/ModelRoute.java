/*
 * Serializable route entry with id, number, description and a circular value kept as strings, plus
 * a group index. The group index is assigned by ModelRoutes when the route is added, so it stays 0
 * until then.
 */
package ru.velviza.your_bus.models.route_all;

import java.io.Serializable;

public class ModelRoute implements Serializable {
    private String mId;
    private String mNumber;
    private String mDescription;
    private String mCircular;
    private int mGroupIndex;
    public ModelRoute(String id, String number, String description, String circular){
        mId = id;
        mNumber = number;
        mDescription = description;
        mCircular = circular;
    }

    public String getId(){
        return mId;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getCircular() {
        return mCircular;
    }

    /**
     * Protected, so only this package, where ModelRoutes assigns it, or a subclass can set the
     * group.
     */
    protected void setGroupIndex(int index) {
        mGroupIndex = index;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }
}
