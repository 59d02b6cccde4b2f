/*
 * Checks the text of the two assertion failures: an expected/actual pair puts brackets around the
 * span between the common prefix and suffix, and an array failure puts the element index in front
 * of its cause's message.
 */
package assertions;

import static org.junit.Assert.assertEquals;

import assertions.diff.ArrayComparisonFailure;

import org.junit.Test;

public class AssertionFailuresTest {
    @Test
    public void expectedActualFailureMarksTheDifferingSpan() {
        assertEquals("m expected:<abc[X]def> but was:<abc[YY]def>", new ExpectedActualFailure("m", "abcXdef", "abcYYdef").getMessage());
        // The 26-letter common prefix is cut to its last 20 characters behind three dots, and an
        // empty message leaves no leading space.
        assertEquals("expected:<...ghijklmnopqrstuvwxyz[1]> but was:<...ghijklmnopqrstuvwxyz[2]>",
                new ExpectedActualFailure("", "abcdefghijklmnopqrstuvwxyz1", "abcdefghijklmnopqrstuvwxyz2").getMessage());
        assertEquals("m expected: java.lang.String<same> but was: java.lang.String<same>", new ExpectedActualFailure("m", "same", "same").getMessage());
    }

    @Test
    public void arrayComparisonFailureNamesTheElement() {
        ArrayComparisonFailure f = new ArrayComparisonFailure("values: ", new ExpectedActualFailure("", "ab", "ac"), 3);
        assertEquals("values: arrays first differed at element [3]; expected:<a[b]> but was:<a[c]>", f.getMessage());
        assertEquals(f.getMessage(), f.toString());
    }
}
