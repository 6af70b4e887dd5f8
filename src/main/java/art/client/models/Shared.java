/*
 * Loads the configuration once, when the class is first used, and points Device and OSM at its
 * server and tile addresses. Any failure to read or parse it raises ExceptionInInitializerError
 * and leaves the class unusable. getMessage returns its key unchanged.
 */
package art.client.models;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.io.InputStream;

public class Shared {

    public static final Configuration configuration;

    static {
        try (InputStream input = Resources.getResourceURL("data/art.client/configuration.json").openStream()) {
            configuration = Serialization.deserialize(input, Configuration.class);
        } catch (Exception ex) {
            throw new ExceptionInInitializerError(ex);
        }
        // Set only after parsing, so both addresses stay unset if loading fails.
        Device.server = configuration.server;
        OSM.server = configuration.tiles;
    }

    /**
     * The keys are the English texts, and no translation ships.
     */
    public static String getMessage(String text) {
        return text;
    }
}
