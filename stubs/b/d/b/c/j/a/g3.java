// Stand-in for Mobile Ads' feature flag.
package b.d.b.c.j.a;

public class g3<T> {
    public final String key;
    public final T defaultValue;

    public g3(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
