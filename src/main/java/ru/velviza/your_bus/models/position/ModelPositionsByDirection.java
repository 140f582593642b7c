/*
 * Position snapshots for one direction, with list capacity preset to the expected count.
 */
package ru.velviza.your_bus.models.position;

import java.util.ArrayList;

public class ModelPositionsByDirection extends ArrayList<ModelPosition>{
    public ModelPositionsByDirection(int sizePosition) {
        super(sizePosition);
    }
}
