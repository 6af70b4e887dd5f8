package art.library.osm;

import java.awt.Image;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The map's tile source: 256 pixel Web Mercator tiles, loaded in the background and kept.
 */
public class OSM {

    /**
     * The tile address, set from the settings, with {z}, {x} and {y} in it.
     */
    public static String server;

    public static final int TILE_SIZE = 256;

    private final Map<String, Image> tiles = new ConcurrentHashMap<>();
    private final Set<String> requested = ConcurrentHashMap.newKeySet();
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "OSM tiles");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Null until the tile is loaded; loaded runs then.
     */
    public Image getTile(int z, int x, int y, Runnable loaded) {
        String address = server.replace("{z}", String.valueOf(z)).replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y));
        if (requested.add(address)) {
            loader.execute(() -> {
                try {
                    tiles.put(address, ImageIO.read(new URL(address)));
                    loaded.run();
                } catch (Exception ex) {
                    // the place of the tile stays blank
                }
            });
        }
        return tiles.get(address);
    }
}
