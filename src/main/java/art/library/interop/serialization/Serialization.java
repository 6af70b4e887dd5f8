/*
 * Turns objects into JSON and back through one shared Jackson mapper that uses fields of any
 * visibility and ignores getters and setters. Unknown JSON properties are skipped when reading,
 * and values in fields declared Object are written with their class so they come back as that
 * type. equals and clone are built on serialize, so they compare and copy whatever fields the
 * mapper sees.
 */
package art.library.interop.serialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectMapper.DefaultTyping;
import com.fasterxml.jackson.databind.jsontype.impl.LaissezFaireSubTypeValidator;

import java.io.InputStream;
import java.util.Arrays;

/**
 * JSON of the fields of an object. Properties declared Object carry their class in "@class".
 */
public class Serialization {

    /**
     * Switching off all accessors and then allowing every field means a private field without a
     * getter is still written, and a getter without a field is not.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .activateDefaultTyping(LaissezFaireSubTypeValidator.instance, DefaultTyping.JAVA_LANG_OBJECT, JsonTypeInfo.As.PROPERTY);

    public static byte[] serialize(Object object) throws SerializationException {
        try {
            return mapper.writeValueAsBytes(object);
        } catch (Exception ex) {
            throw new SerializationException(ex);
        }
    }

    public static <T> T deserialize(InputStream input, Class<T> type) throws SerializationException {
        try {
            return mapper.readValue(input, type);
        } catch (Exception ex) {
            throw new SerializationException(ex);
        }
    }

    /**
     * Compares the JSON bytes, so objects of different classes with the same field names and
     * values can compare equal.
     */
    public static boolean equals(Object a, Object b) throws SerializationException {
        return Arrays.equals(serialize(a), serialize(b));
    }

    @SuppressWarnings("unchecked")
    public static <T> T clone(T object) {
        try {
            // Copies by a round trip through JSON into the object's runtime class; any failure, a
            // null object included, ends as an unchecked IllegalArgumentException.
            return (T) mapper.readValue(serialize(object), object.getClass());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
