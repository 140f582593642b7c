/*
 * Groups routes of one transport type into buckets keyed by the leading number of the route
 * number, each bucket being one element of this list. Adding a route derives its key, finds or
 * creates the bucket, records the bucket index on the route and appends it there. While locked,
 * add returns false and changes nothing. mGroupKeys and mKeyIndex stay aligned with the bucket
 * order, so getGroupKey(i) names bucket i.
 */
package ru.velviza.your_bus.models.route_all;

import java.util.ArrayList;
import java.util.HashMap;

public class ModelRoutes extends ArrayList<ArrayList<ModelRoute>> {

    private HashMap<String,Integer> mKeyIndex = new HashMap<>();
    private ArrayList<String> mGroupKeys = new ArrayList<>();
    private ModelTransportDesc mDesc;
    private boolean mIsLocked = false;

    public ModelRoutes(ModelTransportDesc desc){
        super();
        mDesc = desc;
    }
    public ModelTransportDesc getDesc(){
        return mDesc;
    }

    public boolean add(ModelRoute newRoute) {
        if (mIsLocked)
            return false;
        int groupIndex = GetGroupIndex(GetKey(newRoute));
        newRoute.setGroupIndex(groupIndex);
        return get(groupIndex).add(newRoute);
    }

    public void lock() {
        mIsLocked = true;
    }

    public void unlock() {
        mIsLocked = false;
    }

    private int GetGroupIndex(String key) {
        Integer index = mKeyIndex.get(key);
        if (index != null)
            return index;
        mGroupKeys.add(key);
        // The new bucket's index is the size before the empty bucket is appended below; the first
        // key gets 0, the next new key gets 1.
        index = size();
        // Отображение значений на их индексы в массиве
        mKeyIndex.put(key, index);

        add(new ArrayList<ModelRoute>());
        return index;
    }

    /**
     * The key comes from the leading digits of the number, grouped by tens: "47a" gives "40", "5"
     * gives "1-9", "123" gives "120", and "A1" gives "...".
     */
    private static String GetKey(ModelRoute route) {
        String number = route.getNumber();
        int numStop = 0;
        for (int i = 0; i < number.length() && Character.isDigit(number.charAt(i)); i++)
            ++numStop;
        if (numStop == 0) {
            return "...";
        }

        int key = Integer.parseInt(number.substring(0, numStop)) / 10;
        if (key == 0)
            return "1-9";
        return Integer.toString(key * 10);
    }

    public String getGroupKey(int index) {
        return mGroupKeys.get(index);
    }

    public int getGroupCount() {
        return size();
    }
}
