/*
 * A string-to-string map that also carries a separate total count, which stays null until
 * setTotalCount is called.
 */
package ru.velviza.your_bus.models.countall;

import java.util.HashMap;

public class ModelOnRouteCountAll extends HashMap<String, String> {
    private Integer mTotalCount;

    public Integer getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(Integer mTotalCount) {
        this.mTotalCount = mTotalCount;
    }
}
