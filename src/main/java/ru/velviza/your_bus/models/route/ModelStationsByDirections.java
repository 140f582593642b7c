/*
 * Plain list of per-direction station lists, adding nothing to ArrayList.
 */
package ru.velviza.your_bus.models.route;

import java.util.ArrayList;

public class ModelStationsByDirections extends ArrayList<ModelStationsByDirection>{

}
