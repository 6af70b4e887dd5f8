/*
 * A checked exception wrapping any failure of serialize or deserialize, with the failure kept as
 * its cause.
 */
package art.library.interop.serialization;

public class SerializationException extends Exception {

    public SerializationException(Throwable cause) {
        super(cause);
    }
}
