/*
 * What Device.invoke reads back from the server's JSON answer: one response and an array of
 * values.
 */
package art.library.interop;

public class InteropResponse {

    public Object response;
    public Object[] value;

    public Object getResponse() {
        return response;
    }

    public Object[] getValue() {
        return value;
    }
}
