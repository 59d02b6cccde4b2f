/*
 * A concrete BaseComparisonFailure that declares no members of its own.
 */
package assertions.diff;

public class DefaultComparisonFailure extends BaseComparisonFailure {}
