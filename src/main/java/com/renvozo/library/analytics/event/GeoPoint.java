/*
 * Holds a longitude/latitude pair and converts it to and from text of the form longitude:latitude,
 * longitude first.
 */
package com.renvozo.library.analytics.event;

public class GeoPoint {
    private final double longitude;
    private final double latitude;
    public static final String SEPARATOR = ":";

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Enter parameter format:<br/>
     * longitude:latitude
     */
    public static GeoPoint parse(String format) {
        final String[] data = format.split(SEPARATOR);
        // Anything other than exactly two parts returns null: "1.5:2" gives longitude 1.5 and
        // latitude 2.0, while "1:2:3" gives null.
        return data.length != 2 ? null : new GeoPoint(Double.valueOf(data[0]), Double.valueOf(data[1]));
    }

    /**
     * Output format:<br/>
     * longitude:latitude
     */
    public static String format(double longitude, double latitude) {
        return String.valueOf(longitude) + SEPARATOR + String.valueOf(latitude);
    }

}
