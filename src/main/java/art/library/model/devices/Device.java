/*
 * A device known by identifier and name, whose device-specific information is held as Object so
 * Serialization keeps its class; subclasses narrow getDeviceInformation. invoke posts the
 * parameters as JSON to the shared server address and reads the reply into an InteropResponse, so
 * server must be set before any call.
 */
package art.library.model.devices;

import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Device {

    /**
     * Shared by every device; the address is server, "/", service, "/" and function, e.g.
     * S/devices/getDevices.
     */
    public static String server;

    public String identifier;
    public String name;
    public Object information;

    public Object getDeviceInformation() {
        return information;
    }

    /**
     * Posts the parameters to {server}/{service}/{function} and reads the answer.
     */
    public InteropResponse invoke(String service, InteropParameters parameters) throws Exception {
        // Overwrites any device already in the parameters, so a parameters object reused across
        // devices carries the last one.
        parameters.device = identifier;
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + service + "/" + parameters.function).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream output = connection.getOutputStream()) {
            output.write(Serialization.serialize(parameters));
        }
        // For an HTTP error status, getInputStream throws an IOException, so a rejected call ends
        // in an exception rather than a response.
        try (InputStream input = connection.getInputStream()) {
            return Serialization.deserialize(input, InteropResponse.class);
        }
    }
}
