/*
 * Passes gost code through to Shared's message lookup and configuration, unchanged.
 */
package art.client.gost;

import art.client.models.Configuration;
import art.client.models.Shared;

public class Gost {

    public static String getMessage(String text) {
        return Shared.getMessage(text);
    }

    public static Configuration getConfiguration() {
        return Shared.configuration;
    }
}
