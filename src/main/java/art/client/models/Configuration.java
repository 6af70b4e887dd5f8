/*
 * Holds the settings that Shared deserializes from configuration.json: the server and tile
 * addresses, which Shared hands to Device and OSM, and map settings for centre, bounds, zoom range
 * and zoom time.
 */
package art.client.models;

import art.library.interop.InteropParameters;

public class Configuration {

    public String server;
    public String tiles;
    public Gis gis;

    public static class Gis {
        public Map map;
    }

    public static class Map {
        public String name;
        public double defaultLatitude;
        public double defaultLongitude;
        public int defaultZoom;
        public double latitudeMin;
        public double longitudeMin;
        public double latitudeMax;
        public double longitudeMax;
        public int zoomMin;
        public int zoomMax;
        public long zoomTime;
    }

    public InteropParameters getSessionParameters(String function) {
        // Returns a new set on each call holding only the function name, so callers can add
        // parameters freely.
        return new InteropParameters(function);
    }
}
