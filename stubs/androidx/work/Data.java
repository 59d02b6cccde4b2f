// Stand-in for WorkManager's Data.
package androidx.work;

import java.util.Map;

public class Data extends a.j0.d_2 {

    public Data(Map<String, ?> values) {
        super(values);
    }

    public String getString(String key) {
        Object value = c.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static byte[] toByteArrayInternal(Data data) {
        return c(data);
    }
}
