// Stand-in for WorkManager's Data.
package androidx.work;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An immutable key/value set passed to and from workers. */
public class Data {
    public static final int MAX_DATA_BYTES = 10 * 1024;
    public static final Data EMPTY = new Data(Collections.<String, Object>emptyMap());

    private final Map<String, Object> mValues;

    public Data(Map<String, ?> values) {
        mValues = new HashMap<>(values);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The values themselves. */
    public Map<String, Object> getKeyValueMap() {
        // Returns the backing map itself, so callers can change this Data; WorkManager returns an
        // unmodifiable view.
        return mValues;
    }

    /** The serialized form; throws if it exceeds MAX_DATA_BYTES. */
    public static byte[] toByteArrayInternal(Data data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
            objectOutputStream.writeInt(data.mValues.size());
            for (Map.Entry<String, Object> entry : data.mValues.entrySet()) {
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
        if (!(o instanceof Data)) {
            return false;
        }
        Map<String, Object> other = ((Data) o).mValues;
        if (!mValues.keySet().equals(other.keySet())) {
            return false;
        }
        for (String key : mValues.keySet()) {
            Object value = mValues.get(key);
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
        return 31 * mValues.hashCode();
    }

    @Override
    public String toString() {
        return "Data " + mValues;
    }
}
