/*
 * Draws a map of tiles fetched from OSM at the current zoom and centre, and over it the polygon of
 * a geographic area's points, which the mouse can reshape. Every conversion goes through Web
 * Mercator world pixels: toWorld maps a location to pixels, getOrigin puts the centre in the
 * middle of the panel, and toScreen and toLocation move between panel pixels and locations. The
 * mouse listener, the paint code and the setters share the centre, zoom and geometry fields.
 * createGeometryGeoArea must run after lVisibleGeographicArea is filled for its first area to
 * show. Editing needs both edit(true) and setOperation(1).
 */
package art.client.GUI.components.window.map.view.maps;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.osm.OSM;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A map of tiles with the polygon of the visible geographic area over them. Points are
 * longitude (x) and latitude (y). While editing, a click adds a point and a point is dragged with
 * the mouse; elsewhere a drag moves the map and the wheel zooms.
 */
public abstract class MapTileGeographicArea extends FlatPanel {

    /**
     * Read on each paint: name is drawn in the bottom left corner when not null, and
     * visibleTileApproach sets the tile margin.
     */
    public final Data data = new Data();
    /**
     * Only the first entry is read, by createGeometryGeoArea.
     */
    public final List<GeographicArea> lVisibleGeographicArea = new ArrayList<>();

    private final OSM osm;
    /**
     * The points being shown and edited; it starts empty, so no polygon appears until
     * createGeometryGeoArea runs.
     */
    private GeometryGeoArea geometry = new GeometryGeoArea(new ArrayList<>());
    private byte operation;
    private boolean editing;
    private double latitude;
    private double longitude;
    private int zoom;
    /**
     * Centre bounds as (longitude, latitude); keeping latitude at 85 rather than 90 avoids the
     * pole, where 1 - sin reaches 0 in toWorld and y runs to infinity.
     */
    private Point2D.Double locationMin = new Point2D.Double(-180, -85);
    private Point2D.Double locationMax = new Point2D.Double(180, 85);
    private int zoomMin = 0;
    /**
     * Zoom bounds for the wheel; setDefaultLocationCenter does not clamp to them.
     */
    private int zoomMax = 19;
    /**
     * timeZoom is the minimum number of milliseconds between accepted wheel steps, so at 0 every
     * wheel event zooms; lastZoom is the time of the last accepted step.
     */
    private long timeZoom;
    private long lastZoom;

    public static class Data {
        public String name;
        /**
         * True loads only the tiles in view; false also the ring of tiles around it.
         */
        public boolean visibleTileApproach = true;
    }

    public static class GeometryGeoArea {

        /**
         * Points as (longitude, latitude), changed in place by the mouse listener.
         */
        private final List<Point2D.Double> points = new ArrayList<>();
        /**
         * When true, paint draws an 8 by 8 pixel square on each vertex.
         */
        private boolean drawPolyLine;

        /**
         * Clones each given point, so edits never touch the caller's list or its points.
         */
        GeometryGeoArea(List<Point2D.Double> points) {
            points.forEach(point -> this.points.add((Point2D.Double) point.clone()));
        }

        /**
         * A new list, but it holds the same point objects that the mouse edits.
         */
        public List<Point2D.Double> getPoints2D() {
            return new ArrayList<>(points);
        }

        public void setDrawPolyLine(boolean value) {
            drawPolyLine = value;
        }
    }

    public MapTileGeographicArea(FlatWindow window, OSM osm) {
        this.osm = osm;
        MouseAdapter mouse = new MouseAdapter() {
            // last is the previous mouse position, used for the drag delta; dragged is the index
            // of the vertex grabbed on press, or -1 when the drag pans the map.
            private Point last;
            private int dragged = -1;

            @Override
            public void mousePressed(MouseEvent e) {
                last = e.getPoint();
                // getPointAt picks the first vertex within 6 pixels, so a vertex is only grabbed
                // in edit mode; any other drag pans.
                dragged = isEditable() ? getPointAt(e.getPoint()) : -1;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragged >= 0) {
                    geometry.points.set(dragged, toLocation(e.getX(), e.getY()));
                } else {
                    // Pans by the drag delta: the new centre is the location under the middle
                    // offset against the mouse move, so dragging 10 pixels right centres the
                    // location that was at width/2 - 10, and the map follows the mouse. setCenter
                    // then clamps it to the bounds.
                    Point2D.Double center = toLocation(getWidth() / 2.0 + last.x - e.getX(), getHeight() / 2.0 + last.y - e.getY());
                    setCenter(center.y, center.x);
                }
                // Updated on each event, so each step pans by the move since the previous event,
                // not since the press.
                last = e.getPoint();
                repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // dragged still holds the press result, so clicking on an existing vertex adds
                // nothing; a new point goes to the end of the list and becomes the polygon's last
                // vertex.
                if (isEditable() && dragged < 0 && SwingUtilities.isLeftMouseButton(e)) {
                    geometry.points.add(toLocation(e.getX(), e.getY()));
                    repaint();
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                long now = System.currentTimeMillis();
                // Wheel events that come less than timeZoom milliseconds after the last accepted
                // one are dropped.
                if (now - lastZoom >= timeZoom) {
                    lastZoom = now;
                    // A negative rotation (wheel turned away from the user) raises the zoom; the
                    // result is clamped to [zoomMin, zoomMax] and the centre stays where it is.
                    zoom = Math.max(zoomMin, Math.min(zoomMax, zoom - e.getWheelRotation()));
                    repaint();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        // createPopupMenu runs inside this constructor, before subclass field initialisers, so an
        // override must not rely on them.
        createPopupMenu();
    }

    protected abstract void createPopupMenu();

    /**
     * Operation 1 lets the mouse edit the geometry while in edit mode.
     */
    public void setOperation(byte operation) {
        this.operation = operation;
    }

    private boolean isEditable() {
        // Checked on press and on click; both edit mode and operation 1 are needed.
        return editing && operation == 1;
    }

    public void edit(boolean value) {
        editing = value;
    }

    /**
     * Takes latitude before longitude; the centre is clamped, but the zoom is stored as given.
     */
    public void setDefaultLocationCenter(double latitude, double longitude, int zoom) {
        setCenter(latitude, longitude);
        this.zoom = zoom;
    }

    public void setLocationMin(double latitude, double longitude) {
        // Stored as (x = longitude, y = latitude), the order setCenter reads.
        locationMin = new Point2D.Double(longitude, latitude);
    }

    public void setLocationMax(double latitude, double longitude) {
        locationMax = new Point2D.Double(longitude, latitude);
    }

    public void setZoomMin(int zoom) {
        zoomMin = zoom;
    }

    public void setZoomMax(int zoom) {
        zoomMax = zoom;
    }

    public void setTimeZoom(long time) {
        timeZoom = time;
    }

    /**
     * A geometry of copies of the first visible area's points.
     */
    public void createGeometryGeoArea() {
        // With no visible area the geometry is empty; otherwise the constructor clones the first
        // area's points, so edits leave that area's own points untouched.
        geometry = new GeometryGeoArea(lVisibleGeographicArea.isEmpty() ? new ArrayList<>() : lVisibleGeographicArea.get(0).getDeviceInformation().lpoints);
        repaint();
    }

    public GeometryGeoArea getGeometryGeoarea() {
        return geometry;
    }

    private void setCenter(double latitude, double longitude) {
        // Clamps each coordinate into its [min, max] range separately; e.g. latitude 89 with the
        // default bounds becomes 85.
        this.latitude = Math.max(locationMin.y, Math.min(locationMax.y, latitude));
        this.longitude = Math.max(locationMin.x, Math.min(locationMax.x, longitude));
    }

    private double getWorldSize() {
        // Pixel width and height of the whole world; each zoom step doubles it, so a tile size T
        // gives 8T at zoom 3.
        return OSM.TILE_SIZE * Math.pow(2, zoom);
    }

    /**
     * The Web Mercator pixel of a location at the current zoom, from the top left of the world.
     */
    private Point2D.Double toWorld(double longitude, double latitude) {
        // Longitude maps linearly to x, so 0 lands at half the world size; latitude 0 gives log(1)
        // = 0 and also lands at half, with north above it.
        double sin = Math.sin(Math.toRadians(latitude));
        return new Point2D.Double((longitude + 180) / 360 * getWorldSize(), (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * getWorldSize());
    }

    private Point2D.Double getOrigin() {
        Point2D.Double center = toWorld(longitude, latitude);
        // The centre minus half the panel, so the centre location sits in the middle of the panel.
        return new Point2D.Double(center.x - getWidth() / 2.0, center.y - getHeight() / 2.0);
    }

    private Point2D.Double toLocation(double x, double y) {
        Point2D.Double origin = getOrigin();
        // Inverse of toWorld, with latitude = atan(sinh(n)); y at half the world gives n = 0 and
        // latitude 0.
        double n = Math.PI - 2 * Math.PI * (origin.y + y) / getWorldSize();
        return new Point2D.Double((origin.x + x) / getWorldSize() * 360 - 180, Math.toDegrees(Math.atan(Math.sinh(n))));
    }

    private Point toScreen(Point2D.Double location) {
        Point2D.Double origin = getOrigin();
        Point2D.Double world = toWorld(location.x, location.y);
        // Rounded to whole pixels, so converting the result back with toLocation can differ
        // slightly from the input.
        return new Point((int) Math.round(world.x - origin.x), (int) Math.round(world.y - origin.y));
    }

    private int getPointAt(Point point) {
        for (int i = 0; i < geometry.points.size(); i++) {
            // When vertices overlap, the first one in the list wins.
            if (toScreen(geometry.points.get(i)).distance(point) <= 6) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Point2D.Double origin = getOrigin();
        // With visibleTileApproach false, one extra tile is loaded on each side.
        int margin = data.visibleTileApproach ? 0 : 1;
        // Tiles per row and per column at this zoom.
        int count = 1 << zoom;
        // Columns may run past the world edge and wrap with floorMod when fetched, so the map
        // repeats east and west; rows are held to 0 through count - 1 because nothing wraps north
        // to south.
        for (int x = (int) Math.floor(origin.x / OSM.TILE_SIZE) - margin; x <= (origin.x + getWidth()) / OSM.TILE_SIZE + margin; x++) {
            for (int y = Math.max(0, (int) Math.floor(origin.y / OSM.TILE_SIZE) - margin); y < count && y <= (origin.y + getHeight()) / OSM.TILE_SIZE + margin; y++) {
                // repaint is passed as the callback, so the panel can repaint once the tile
                // arrives.
                Image tile = osm.getTile(zoom, Math.floorMod(x, count), y, this::repaint);
                g.drawImage(tile, (int) Math.round(x * OSM.TILE_SIZE - origin.x), (int) Math.round(y * OSM.TILE_SIZE - origin.y), null);
            }
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Polygon polygon = new Polygon();
        // Vertices are joined in list order, so the order of the points sets the polygon's edges.
        geometry.points.stream().map(this::toScreen).forEach(point -> polygon.addPoint(point.x, point.y));
        // A translucent fill is drawn first, then an opaque outline over it.
        g2.setColor(new Color(0, 90, 200, 60));
        g2.fillPolygon(polygon);
        g2.setColor(new Color(0, 90, 200));
        g2.drawPolygon(polygon);
        for (int i = 0; geometry.drawPolyLine && i < polygon.npoints; i++) {
            g2.fillRect(polygon.xpoints[i] - 4, polygon.ypoints[i] - 4, 8, 8);
        }
        if (data.name != null) {
            g2.setColor(Color.DARK_GRAY);
            g2.drawString(data.name, 5, getHeight() - 5);
        }
    }
}
