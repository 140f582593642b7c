/*
 * Per-index pairs of first and last times, parsed from text shaped like "a,b;c,d" and rendered
 * with FMT_STRING.
 */
package ru.velviza.your_bus.models.route;

import java.util.ArrayList;

public class ModelJobTime extends ArrayList<String[]> {
    public static final String FMT_STRING = "Первый: %s / Последний: %s";
    public ModelJobTime(int size)
    {
        super(size);
        // Pre-filling each slot with a null pair lets parse write by index and lets format detect
        // unset entries.
        for (int i = 0; i < size; i++)
            add(new String[] {null, null});
    }
    public static ModelJobTime parse(String work, int size) {
        ModelJobTime time = new ModelJobTime(size);
        // The number of ';' segments must not exceed size, since segment i is written at index i;
        // a segment without exactly two comma parts, e.g. "08:00", is skipped and its slot stays
        // null.
        String[] arr1 = work.split(";");
        for (int i=0; i<arr1.length; i++) {
            String[] sc = arr1[i].split(",");
            if (sc.length != 2)
                continue;
            for (int j=0; j<sc.length; j++)
                time.get(i)[j] = sc[j];
        }
        return time;
    }

    public String format(int i) {
        String[] time = get(i);
        // Returns null if either time is missing.
        if (time[0] == null || time[1] == null)
            return null;
        return String.format(FMT_STRING, time[0], time[1]);
    }
}
