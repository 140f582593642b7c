/*
 * Immutable pair of an identifier and its count, both kept as the strings passed to the
 * constructor.
 */
package ru.velviza.your_bus.models.countall;

public class ModelOnRouteCount {
    private String mId;
    private String mCount;

    public ModelOnRouteCount(String id, String count){
        mId = id;
        mCount = count;
    }

    public String getId() {
        return mId;
    }

    public String getCount() {
        return mCount;
    }
}
