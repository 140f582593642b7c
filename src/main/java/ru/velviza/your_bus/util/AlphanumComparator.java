/*
 * Orders strings the way people read numbers, so route names sort as "bus2" before "bus10".
 * getChunk cuts both strings into alternating runs of digits and non-digits. compare walks the two
 * strings run by run until a pair differs. Digit runs are ranked by length and then digit by
 * digit, which needs no parsing and cannot overflow; other runs use plain String ordering.
 */
package ru.velviza.your_bus.util;

import java.util.Comparator;

public class AlphanumComparator implements Comparator {
    /**
     * Returns the longest run that starts at marker and has the same kind as its first character,
     * all digits or all non-digits; marker must be below slength.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }
    @Override
    public int compare(Object str1, Object str2) {
        // Anything that is not a String compares as equal to everything.
        if(!(str1 instanceof String) || !(str2 instanceof String))
            return 0;
        String s1 = (String) str1;
        String s2 = (String) str2;
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();
        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();


            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            int result = 0;
            // Example: "bus9" and "bus10" tie on "bus", then "9" is shorter than "10", so the
            // result is negative. Leading zeros count as length, so "7" sorts before "07".
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                int thisChunkLength = thisChunk.length();
                result = thisChunkLength - thatChunk.length();
                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = thisChunk.compareTo(thatChunk);
            }

            if (result != 0)
                return result;
        }
        // Every compared run matched, so the shorter string sorts first, e.g. "bus" before "bus1".
        return s1Length - s2Length;
    }

    private final boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
}
