/*
 * Finds a class path resource through this class's loader, returning null if none exists at the
 * path.
 */
package art.library.utils.resources;

import java.net.URL;

public class Resources {

    public static URL getResourceURL(String path) {
        return Resources.class.getClassLoader().getResource(path);
    }
}
