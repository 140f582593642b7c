package ru.velviza.your_bus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the server's time strings, "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class ServerDateParser {
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String date) throws ParseException {
        // SimpleDateFormat is not thread-safe, and parsing runs on background threads.
        return new SimpleDateFormat(FORMAT, Locale.US).parse(date);
    }
}
