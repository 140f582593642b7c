/*
 * Mutable display state for one station: Status holds one of the three constants, starting at
 * NONE_BUS, next to a distance text and two image values.
 */
package ru.velviza.your_bus.models.position;

import java.io.Serializable;

public class ModelStationView implements Serializable {
    public static final int NONE_BUS = 0;
    public static final int ON_STATION = 1;
    public static final int BETWEEN_STATION = 2;
    public int Status;
    public String DistanceStation;
    public int ImageBetweenStation;
    public int ImageOnStation;

    public ModelStationView() {
        Status = NONE_BUS;
    }
}
