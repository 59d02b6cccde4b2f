/*
 * Builds the assertion message for a failed string comparison so it shows only the region where
 * expected and actual differ. getMessage strips the longest common prefix and suffix, shortens
 * each to 20 characters next to the difference, and brackets the differing middle of both strings
 * before passing them to AppUtils.assertionMessage.
 */
package assertions;

import app.util.ext.AppUtils;

public class ExpectedActualFailure extends AssertionError {
    public String expected;
    public String actual;

    public ExpectedActualFailure(String message, String expected, String actual) {
        super(message);
        this.expected = expected;
        this.actual = actual;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();

        // A null on either side, or equal strings just below, leave nothing to bracket, so the raw
        // values are passed on unchanged.
        if (expected == null || actual == null) {
            return AppUtils.assertionMessage(message, expected, actual);
        }
        if (expected.equals(actual)) {
            return AppUtils.assertionMessage(message, expected, actual);
        }

        int end = Math.min(expected.length(), actual.length());
        String prefix = null;
        for (int i = 0; i < end; i++) {
            if (expected.charAt(i) != actual.charAt(i)) {
                prefix = expected.substring(0, i);
                break;
            }
        }
        // No mismatch within the shorter length means the whole shorter string is the common
        // prefix, e.g. "ab" against "abc" gives prefix "ab".
        if (prefix == null) {
            prefix = expected.substring(0, end);
        }
        String suffix = null;
        // Caps the suffix so it never overlaps the prefix in either string; for "ab" against "abc"
        // this is -1, the loop is skipped and the suffix below is empty, giving "ab[]" and
        // "ab[c]".
        int maxSuffix = Math.min(expected.length() - prefix.length(), actual.length() - prefix.length()) - 1;
        for(int i = 0; i <= maxSuffix; i++) {
            if (expected.charAt(expected.length() - 1 - i) != actual.charAt(actual.length() - 1 - i)) {
                suffix = expected.substring(expected.length() - i);
                break;
            }
        }
        if  (suffix == null) {
            suffix = expected.substring(expected.length() - maxSuffix - 1);
        }

        int maxDiffPrefixLength = 20;
        int maxDiffSuffixLength = maxDiffPrefixLength;

        String diffPrefix = prefix;
        if (prefix.length() <= maxDiffPrefixLength) {
            diffPrefix = prefix;
        }
        else {
            diffPrefix = "..." + prefix.substring(prefix.length() - maxDiffPrefixLength);
        }
        String diffSuffix = suffix;
        if (suffix.length() <= maxDiffSuffixLength) {
            diffSuffix = suffix;
        }
        else {
            diffSuffix = suffix.substring(0, maxDiffSuffixLength) + "...";
        }

        // For "abcXdef" against "abcYdef" the prefix and suffix are "abc" and "def", so this gives
        // "abc[X]def" and the actual side "abc[Y]def".
        String expectedString = diffPrefix + "[" + expected.substring(prefix.length(), expected.length()-suffix.length()) + "]" + diffSuffix;
        String actualString = diffPrefix + "[" + actual.substring(prefix.length(), actual.length()-suffix.length()) + "]" + diffSuffix;

        return AppUtils.assertionMessage(message, expectedString, actualString);
    }
}
