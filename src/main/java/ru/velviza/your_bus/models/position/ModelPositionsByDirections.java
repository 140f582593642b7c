/*
 * List of per-direction position lists stamped with a time parsed from the server string; a
 * malformed string makes the constructor throw ParseException.
 */
package ru.velviza.your_bus.models.position;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import ru.velviza.your_bus.util.ServerDateParser;

public class ModelPositionsByDirections extends ArrayList<ModelPositionsByDirection> {
    private Date mTime;
    public ModelPositionsByDirections(String timeString) throws ParseException {
        mTime = ServerDateParser.parse(timeString);
    }

    public Date getTime() {
        return mTime;
    }
}
