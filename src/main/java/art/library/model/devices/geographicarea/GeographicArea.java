/*
 * A device whose information is a GeographicAreaInformation; the cast fails if another type is
 * stored.
 */
package art.library.model.devices.geographicarea;

import art.library.model.devices.Device;

public class GeographicArea extends Device {

    @Override
    public GeographicAreaInformation getDeviceInformation() {
        return (GeographicAreaInformation) information;
    }
}
