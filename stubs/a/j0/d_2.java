// Stand-in for WorkManager's Data (shortened name; androidx.work.Data extends it).
package a.j0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An immutable key/value set passed to and from workers. */
public class d_2 {
    public static final int MAX_DATA_BYTES = 10 * 1024;
    public static final d_2 EMPTY = new d_2(Collections.<String, Object>emptyMap());

    /** The values. */
    public final Map<String, Object> c;

    public d_2(Map<String, ?> values) {
        c = new HashMap<>(values);
    }

    /** toByteArrayInternal: the serialized form; throws if it exceeds MAX_DATA_BYTES. */
    public static byte[] c(d_2 data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
            objectOutputStream.writeInt(data.c.size());
            for (Map.Entry<String, Object> entry : data.c.entrySet()) {
                objectOutputStream.writeUTF(entry.getKey());
                objectOutputStream.writeObject(entry.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Error in Data#toByteArray", e);
        }
        if (outputStream.size() > MAX_DATA_BYTES) {
            throw new IllegalStateException("Data cannot occupy more than " + MAX_DATA_BYTES
                    + " bytes when serialized");
        }
        return outputStream.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof d_2)) {
            return false;
        }
        Map<String, Object> other = ((d_2) o).c;
        if (!c.keySet().equals(other.keySet())) {
            return false;
        }
        for (String key : c.keySet()) {
            Object value = c.get(key);
            Object otherValue = other.get(key);
            boolean equal = value == null || otherValue == null ? value == otherValue
                    : value instanceof Object[] && otherValue instanceof Object[]
                    ? Arrays.deepEquals((Object[]) value, (Object[]) otherValue) : value.equals(otherValue);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * c.hashCode();
    }

    @Override
    public String toString() {
        return "Data " + c;
    }
}
