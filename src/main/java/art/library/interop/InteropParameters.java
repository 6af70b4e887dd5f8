/*
 * The body of a device call. Device.invoke sets device to its own identifier, puts function last
 * in the address, and sends every field as JSON.
 */
package art.library.interop;

import java.util.ArrayList;
import java.util.List;

public class InteropParameters {

    public String function;
    public String device;
    public List<InteropParameter> parameters = new ArrayList<>();
    public byte[] bodycontent;

    public InteropParameters(String function) {
        this.function = function;
    }

    public void addParameter(InteropParameter parameter) {
        parameters.add(parameter);
    }

    /**
     * Replaces any earlier body content rather than appending to it.
     */
    public void addBodycontent(byte[] bodycontent) {
        this.bodycontent = bodycontent;
    }
}
