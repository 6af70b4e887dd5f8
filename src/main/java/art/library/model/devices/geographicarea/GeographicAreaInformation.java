package art.library.model.devices.geographicarea;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class GeographicAreaInformation {

    public List<String> lvehicleExclusion = new ArrayList<>();

    /**
     * The polygon of the area: x is the longitude, y the latitude.
     */
    public List<Point2D.Double> lpoints = new ArrayList<>();
}
