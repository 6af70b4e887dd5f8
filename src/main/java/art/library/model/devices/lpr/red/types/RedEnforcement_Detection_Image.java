/*
 * An image of a detection: a name, a format and its raw bytes, which the JSON mapper writes as
 * base64.
 */
package art.library.model.devices.lpr.red.types;

public class RedEnforcement_Detection_Image {

    public String name;
    public String format;
    public byte[] data;
}
