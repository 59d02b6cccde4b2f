/*
 * Wraps one string in a final field; toString returns it unchanged, null included.
 */
package assertions.diff;

final public class TextValue {
    public final String value;

    public TextValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
