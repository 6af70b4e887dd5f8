/*
 * Calls server functions through Device.invoke, using session parameters from
 * Shared.configuration. saveDevice turns every outcome into a boolean, while getValues passes any
 * exception on to its caller.
 */
package art.client.invokes;

import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;

import java.util.Arrays;
import java.util.List;

public class Invokes {

    /**
     * True when the server accepted the device; false when it refused or could not be reached.
     */
    public static boolean saveDevice(Device device) {
        try {
            InteropParameters parameters = Shared.configuration.getSessionParameters("saveDevice");
            parameters.addParameter(new InteropParameter("device", device));
            return Boolean.TRUE.equals(device.invoke("art", parameters).getResponse());
        } catch (Exception ex) {
            return false;
        }
    }

    public static List<Object> getValues(Device device, String function) throws Exception {
        // The list is backed by the answer's array and has a fixed size, so add and remove throw.
        return Arrays.asList(device.invoke("art", Shared.configuration.getSessionParameters(function)).getValue());
    }
}
