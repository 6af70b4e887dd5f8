/*
 * Checks that Serialization.clone gives an object that Serialization.equals accepts, and that
 * changing the clone's nested point breaks that equality.
 */
package art.library.interop.serialization;

import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.geographicarea.GeographicAreaInformation;

import java.awt.geom.Point2D;

import static org.junit.Assert.*;

import org.junit.Test;

public class SerializationTest {

    @Test
    public void equalsAndCloneGoByTheSerializedFields() throws Exception {
        GeographicArea area = new GeographicArea();
        area.information = new GeographicAreaInformation();
        area.getDeviceInformation().lpoints.add(new Point2D.Double(-3.7, 40.4));
        GeographicArea clone = Serialization.clone(area);
        assertTrue(Serialization.equals(area, clone));
        // Because area stays unchanged while clone differs, the clone's point must be a separate
        // object, not shared with area.
        clone.getDeviceInformation().lpoints.get(0).x = 0;
        assertFalse(Serialization.equals(area, clone));
    }
}
