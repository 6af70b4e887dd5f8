/*
 * A named value carried inside InteropParameters; the empty constructor lets the JSON mapper
 * create one when reading.
 */
package art.library.interop;

public class InteropParameter {

    public String name;
    public Object value;

    public InteropParameter() {
    }

    public InteropParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
